/*
 * Pairs one driverId with the list of FriendManageContentBean entries. The list is stored and
 * returned as the same reference and is null until set.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class FriendManageItemsBean {
    private String driverId;
    private List<FriendManageContentBean> items;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public List<FriendManageContentBean> getItems() {
        return items;
    }

    public void setItems(List<FriendManageContentBean> items) {
        this.items = items;
    }
}
