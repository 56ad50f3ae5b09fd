/*
 * Mutable request holder for a car list query: an int source type, an order time string with an
 * int time type, and a query text with its query type, each reached through a plain getter and
 * setter. Unset fields keep Java defaults, 0 for the ints and null for the strings.
 */
package com.zx.yiqianyiwlpt.bean.request;

public class MyCarsRequestBean {
    /**
     * Stored as an int, unlike selectType, which is a String, so callers pass a numeric code here.
     */
    private int merchanOrDistri;//货源类型
    private String orderTime;//时间
    private int orderTimeType;
    private String selectText;//查询内容
    private String selectType;//查询类型

    public int getMerchanOrDistri() {
        return merchanOrDistri;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public int getOrderTimeType() {
        return orderTimeType;
    }

    public String getSelectText() {
        return selectText;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setMerchanOrDistri(int merchanOrDistri) {
        this.merchanOrDistri = merchanOrDistri;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderTimeType(int orderTimeType) {
        this.orderTimeType = orderTimeType;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    @Override
    public String toString() {
        return "MyCarsRequestBean{" +
                "merchanOrDistri=" + merchanOrDistri +
                ", orderTime='" + orderTime + '\'' +
                ", selectText='" + selectText + '\'' +
                ", selectType='" + selectType + '\'' +
                '}';
    }
}
