/*
 * Holds one page of ReceiveOrderContentItemBean entries, with a count, a page number, a total and
 * a has-next flag, each set independently.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class ReceiveOrderContentBean {
    private int count;

    public int getCount() {
        return count;
    }

    public List<ReceiveOrderContentItemBean> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * Stored, not computed: nothing here derives it from page, count or totalNum, so it can
     * disagree with them. It is false when never set.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    private List<ReceiveOrderContentItemBean> items;
    private int page;
    private int totalNum;
    private boolean hasNext;

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setItems(List<ReceiveOrderContentItemBean> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }




}
