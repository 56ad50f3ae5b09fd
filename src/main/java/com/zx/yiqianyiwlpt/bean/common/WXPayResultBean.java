package com.zx.yiqianyiwlpt.bean.common;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

/**
 * Reply of inCode 60098 (result of a WeChat payment).
 */
public class WXPayResultBean extends BaseResponseBean {

    private WXPayResultContentBean content;

    public WXPayResultContentBean getContent() {
        return content;
    }

    public void setContent(WXPayResultContentBean content) {
        this.content = content;
    }

    /**
     * content of the 60098 reply: successPay is true once the payment is confirmed.
     */
    public static class WXPayResultContentBean {

        private boolean successPay;

        public boolean isSuccessPay() {
            return successPay;
        }

        public void setSuccessPay(boolean successPay) {
            this.successPay = successPay;
        }
    }
}
