package com.zx.yiqianyiwlpt.bean.db;

import java.util.List;

/**
 * One codeType group of the 601007 reply: its code type and its rows.
 */
public class StaticItemsBean {

    private String codeType;
    private List<StaticItemsListDataBean> listData;

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public List<StaticItemsListDataBean> getListData() {
        return listData;
    }

    public void setListData(List<StaticItemsListDataBean> listData) {
        this.listData = listData;
    }
}
