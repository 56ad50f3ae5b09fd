/*
 * Adds one ModifyCarsContentBean to BaseResponseBean through a public `content` field with
 * matching accessors.
 */
package com.zx.yiqianyiwlpt.bean;

public class ModifyCarsBean extends BaseResponseBean {
    public ModifyCarsContentBean content;

    public ModifyCarsContentBean getContent() {
        return content;
    }

    public void setContent(ModifyCarsContentBean content) {
        this.content = content;
    }
}
