/*
 * Response wrapper for the card binding check: it extends BaseResponseBean and carries one
 * IsBindCardContentBean.
 */
package com.zx.yiqianyiwlpt.bean;

public class IsBindCardBean extends BaseResponseBean {

    public IsBindCardContentBean content;

    public IsBindCardContentBean getContent() {
        return content;
    }

    public void setContent(IsBindCardContentBean content) {
        this.content = content;
    }
}
