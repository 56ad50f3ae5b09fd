/*
 * Carries one RegistContentBean as content, reachable both as a public field and through its
 * getter and setter.
 */
package com.zx.yiqianyiwlpt.bean;

public class RegistBean extends BaseResponseBean {

    public RegistContentBean content;

    public RegistContentBean getContent() {
        return content;
    }

    public void setContent(RegistContentBean content) {
        this.content = content;
    }
}
