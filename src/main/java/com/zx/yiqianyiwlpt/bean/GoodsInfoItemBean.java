/*
 * One goods line with its work type, both held as Strings. Implementing Serializable lets
 * instances go through Java object serialization, which works because both fields are Strings.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;

public class GoodsInfoItemBean implements Serializable {


    /**
     * goodsInfo : 测试001
     * workTypeName : 卸货费
     */

    private String goodsInfo;
    private String workTypeName;

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }
}
