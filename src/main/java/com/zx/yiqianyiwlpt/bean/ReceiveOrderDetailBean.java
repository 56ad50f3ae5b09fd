/*
 * Wraps one ReceiveOrderDetailContentBean in a BaseResponseBean subclass. The private content
 * field is null until setContent assigns it.
 */
package com.zx.yiqianyiwlpt.bean;

public class ReceiveOrderDetailBean extends BaseResponseBean{

    private ReceiveOrderDetailContentBean content;

    public ReceiveOrderDetailContentBean getContent() {
        return content;
    }

    public void setContent(ReceiveOrderDetailContentBean content) {
        this.content = content;
    }
}
