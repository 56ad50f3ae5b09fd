package com.zx.yiqianyiwlpt.bean;

import java.util.List;

/**
 * Holds one page of messages: the item list plus the page number, the count, the total and a
 * has-next flag. The numeric and boolean fields are primitives, so before they are set they read
 * as 0 and false rather than null.
 */
public class MessageContentBean {
    private int count;//数量
    private boolean hasNext;//是否有下一页
    /**
     * Null until set; the getter returns the same list reference that was stored.
     */
    private List<MessageItemBean> items;
    private int page;//页码
    private int totalNum;//总数

    public int getCount() {
        return count;
    }

    public List<MessageItemBean> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * The boolean getter follows the is-prefix form, so its name becomes isHasNext.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setItems(List<MessageItemBean> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
