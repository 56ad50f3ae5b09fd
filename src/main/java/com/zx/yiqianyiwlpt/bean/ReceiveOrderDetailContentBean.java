/*
 * Holds the list of detail items and is Serializable. Serializing it succeeds only if the stored
 * list and each item in it are serializable at run time.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

public class ReceiveOrderDetailContentBean implements Serializable{
    private List<ReceiveOrderDetailContentItemBean> orderList;

    public List<ReceiveOrderDetailContentItemBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<ReceiveOrderDetailContentItemBean> orderList) {
        this.orderList = orderList;
    }
}
