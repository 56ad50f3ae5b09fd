/*
 * Holds one page of order rows plus summary figures: the items list, page number, has-next flag, a
 * total count, an order count and a total amount. All of them are stored and returned unchanged.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class NeedDealOrderContentBean {
    private List<NeedDealOrderContentItemBean> items;
    /**
     * count is an int defaulting to 0, but totalNum and totalOrderAmount are Strings defaulting to
     * null, so those two need text parsing and null handling that count does not.
     */
    private int count;//统计订单个数
    private boolean hasNext;
    private int page;
    private String totalNum;
    private String totalOrderAmount;//统计总运费

    public int getCount() {
        return count;
    }

    public List<NeedDealOrderContentItemBean> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getTotalOrderAmount() {
        return totalOrderAmount;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setItems(List<NeedDealOrderContentItemBean> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalOrderAmount(String totalOrderAmount) {
        this.totalOrderAmount = totalOrderAmount;
    }
}
