package com.zx.yiqianyiwlpt.bean.db;

import java.util.List;

/**
 * content of the 601007 reply. Both lists are sent on every reply (empty when nothing was
 * asked for), because the service inserts both.
 */
public class StaticContentBean {

    private List<StaticItemsBean> items;
    private List<StaticItemsBean2> items2;

    public List<StaticItemsBean> getItems() {
        return items;
    }

    public void setItems(List<StaticItemsBean> items) {
        this.items = items;
    }

    public List<StaticItemsBean2> getItems2() {
        return items2;
    }

    public void setItems2(List<StaticItemsBean2> items2) {
        this.items2 = items2;
    }

    /**
     * One codeType2 group of the reply: its code type and its rows.
     */
    public static class StaticItemsBean2 {

        private String codeType;
        private List<StaticItemsListDataBean2> listData;

        public String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public List<StaticItemsListDataBean2> getListData() {
            return listData;
        }

        public void setListData(List<StaticItemsListDataBean2> listData) {
            this.listData = listData;
        }
    }

    /**
     * One codeType2 row: dataCfgName is stored as CODE_NAME, dataCfgId as CODE_VALUE and
     * remark as CODE_TYPE_ALIAS.
     */
    public static class StaticItemsListDataBean2 {

        private String dataCfgName;
        private String dataCfgId;
        private String remark;

        public String getDataCfgName() {
            return dataCfgName;
        }

        public void setDataCfgName(String dataCfgName) {
            this.dataCfgName = dataCfgName;
        }

        public String getDataCfgId() {
            return dataCfgId;
        }

        public void setDataCfgId(String dataCfgId) {
            this.dataCfgId = dataCfgId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
