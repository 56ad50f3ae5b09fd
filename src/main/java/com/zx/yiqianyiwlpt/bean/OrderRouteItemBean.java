/*
 * Holds one route point's time, state text, address, name and goods list as a Serializable bean
 * with plain accessors and a toString that renders every field.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

public class OrderRouteItemBean implements Serializable {
    private String displayDate; // 装卸时间
    private String displayDateName;//装卸状态
    private List<GoodsInfoItemBean> goodsInfoArray;
    private String routeAddress; //装卸地址明细
    private String routeName; //装卸点名称

    public String getDisplayDate() {
        return displayDate;
    }

    public String getDisplayDateName() {
        return displayDateName;
    }

    public List<GoodsInfoItemBean> getGoodsInfoArray() {
        return goodsInfoArray;
    }

    public String getRouteAddress() {
        return routeAddress;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setDisplayDateName(String displayDateName) {
        this.displayDateName = displayDateName;
    }

    public void setGoodsInfoArray(List<GoodsInfoItemBean> goodsInfoArray) {
        this.goodsInfoArray = goodsInfoArray;
    }

    public void setRouteAddress(String routeAddress) {
        this.routeAddress = routeAddress;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * Builds a text form by concatenation. A null field, including a null goodsInfoArray, appears
     * as the word null. The goods list is rendered through the list's own toString, which calls
     * each element's toString. For routeName "A" with other fields unset, the result is
     * OrderRouteItemBean{displayDate='null', displayDateName='null', goodsInfoArray=null,
     * routeAddress='null', routeName='A'}.
     */
    @Override
    public String toString() {
        return "OrderRouteItemBean{" +
                "displayDate='" + displayDate + '\'' +
                ", displayDateName='" + displayDateName + '\'' +
                ", goodsInfoArray=" + goodsInfoArray +
                ", routeAddress='" + routeAddress + '\'' +
                ", routeName='" + routeName + '\'' +
                '}';
    }
}
