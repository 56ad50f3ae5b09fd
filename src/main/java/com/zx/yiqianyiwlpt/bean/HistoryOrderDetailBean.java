/*
 * Wraps one history order detail as content next to the inherited response fields; content is null
 * until set.
 */
package com.zx.yiqianyiwlpt.bean;

public class HistoryOrderDetailBean extends BaseResponseBean{

    private HistoryOrderDetailContentBean content;

    public HistoryOrderDetailContentBean getContent() {
        return content;
    }

    public void setContent(HistoryOrderDetailContentBean content) {
        this.content = content;
    }
}
