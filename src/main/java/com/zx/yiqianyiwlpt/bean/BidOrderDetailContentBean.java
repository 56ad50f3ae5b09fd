/*
 * Holds the orderList of bid order rows; because it is Serializable, it serializes only if the
 * list and every item in it are serializable too.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

public class BidOrderDetailContentBean implements Serializable{

    private List<BidOrderDetailContentItemBean> orderList;

    public List<BidOrderDetailContentItemBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<BidOrderDetailContentItemBean> orderList) {
        this.orderList = orderList;
    }
}
