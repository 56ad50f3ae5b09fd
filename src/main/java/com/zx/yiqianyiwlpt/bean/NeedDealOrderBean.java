/*
 * Adds one NeedDealOrderContentBean to BaseResponseBean, held privately and reached only through
 * its getter and setter.
 */
package com.zx.yiqianyiwlpt.bean;

public class NeedDealOrderBean extends BaseResponseBean {

    private NeedDealOrderContentBean content;

    public NeedDealOrderContentBean getContent() {
        return content;
    }

    public void setContent(NeedDealOrderContentBean content) {
        this.content = content;
    }

}
