/*
 * Wraps a response whose private content field holds one ExcepManageItemsBean page, reachable only
 * through the getter and setter.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 *  异常维度
 */

public class ExcepManageBean extends BaseResponseBean{
    private ExcepManageItemsBean content;

    public ExcepManageItemsBean getContent() {
        return content;
    }

    public void setContent(ExcepManageItemsBean content) {
        this.content = content;
    }
}
