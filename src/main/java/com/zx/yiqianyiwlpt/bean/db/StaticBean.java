package com.zx.yiqianyiwlpt.bean.db;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

/**
 * Reply of inCode 601007 (the static code lists): content holds items (codeType groups of
 * codeName/codeValue rows) and items2 (codeType2 groups of dataCfgName/dataCfgId rows).
 */
public class StaticBean extends BaseResponseBean {

    private StaticContentBean content;

    public StaticContentBean getContent() {
        return content;
    }

    public void setContent(StaticContentBean content) {
        this.content = content;
    }
}
