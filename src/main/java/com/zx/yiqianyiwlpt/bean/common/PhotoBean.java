package com.zx.yiqianyiwlpt.bean.common;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

/**
 * Reply of an upload (inCode 601031, multipart).
 */
public class PhotoBean extends BaseResponseBean {

    private PhotoContentBean content;

    public PhotoContentBean getContent() {
        return content;
    }

    public void setContent(PhotoContentBean content) {
        this.content = content;
    }

    /**
     * The stored upload: flowId identifies it in later requests, picUrl is the server path and
     * picFullUrl the address it is served from.
     */
    public static class PhotoContentBean {

        private String flowId;
        private String picUrl;
        private String picFullUrl;

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicFullUrl() {
            return picFullUrl;
        }

        public void setPicFullUrl(String picFullUrl) {
            this.picFullUrl = picFullUrl;
        }
    }
}
