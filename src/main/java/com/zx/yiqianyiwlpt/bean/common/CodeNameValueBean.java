package com.zx.yiqianyiwlpt.bean.common;

/**
 * One static code row: its name and value (sys_static_data CODE_NAME, CODE_VALUE).
 */
public class CodeNameValueBean {

    private String codeName;
    private String codeValue;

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
}
