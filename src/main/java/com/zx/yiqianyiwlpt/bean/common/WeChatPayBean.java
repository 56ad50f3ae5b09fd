/*
 * Wraps the reply that prepares a WeChat payment: BaseResponseBean carries the status, and content
 * wraps one AppPayReqData.
 */
package com.zx.yiqianyiwlpt.bean.common;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

/**
 * Reply of inCode 60096 (prepare a WeChat payment).
 */
public class WeChatPayBean extends BaseResponseBean {

    private WeChatPayContentBean content;

    public WeChatPayContentBean getContent() {
        return content;
    }

    public void setContent(WeChatPayContentBean content) {
        this.content = content;
    }

    /**
     * content of the 60096 reply.
     */
    public static class WeChatPayContentBean {

        /**
         * Null until set, so a caller reads it only after checking both content and this field.
         */
        private AppPayReqData appPayReqData;

        public AppPayReqData getAppPayReqData() {
            return appPayReqData;
        }

        public void setAppPayReqData(AppPayReqData appPayReqData) {
            this.appPayReqData = appPayReqData;
        }
    }
}
