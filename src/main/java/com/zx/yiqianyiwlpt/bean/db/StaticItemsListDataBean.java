package com.zx.yiqianyiwlpt.bean.db;

/**
 * One row of a static code list, stored in sys_static_data as CODE_NAME, CODE_VALUE,
 * CODE_TYPE_ALIAS (codeDesc) and SORT_ID.
 */
public class StaticItemsListDataBean {

    private String codeName;
    private String codeValue;
    private String codeDesc;
    private String sortId;

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public void setCodeDesc(String codeDesc) {
        this.codeDesc = codeDesc;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
}
