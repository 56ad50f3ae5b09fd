/*
 * Wraps one ReceiveOrderContentBean in a BaseResponseBean subclass. The private content field is
 * null until setContent assigns it.
 */
package com.zx.yiqianyiwlpt.bean;

public class ReceiveOrderBean extends BaseResponseBean {

    public ReceiveOrderContentBean getContent() {
        return content;
    }

    public void setContent(ReceiveOrderContentBean content) {
        this.content = content;
    }

    private ReceiveOrderContentBean content;
}
