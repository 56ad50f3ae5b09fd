/*
 * Wraps a BidOrderDetailContentBean as content alongside the shared response fields inherited from
 * BaseResponseBean.
 */
package com.zx.yiqianyiwlpt.bean;

public class BidOrderDetailBean extends BaseResponseBean {
    private BidOrderDetailContentBean content;

    public BidOrderDetailContentBean getContent() {
        return content;
    }

    public void setContent(BidOrderDetailContentBean content) {
        this.content = content;
    }
}
