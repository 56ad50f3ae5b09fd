/*
 * Wraps the version reply: BaseResponseBean supplies status and message, and content holds the
 * UpdateVersionContentBean, null until set.
 */
package com.zx.yiqianyiwlpt.bean.common;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

/**
 * Reply of inCode 601010 (latest app version).
 */
public class UpdateVersionBean extends BaseResponseBean {

    private UpdateVersionContentBean content;

    public UpdateVersionContentBean getContent() {
        return content;
    }

    public void setContent(UpdateVersionContentBean content) {
        this.content = content;
    }
}
