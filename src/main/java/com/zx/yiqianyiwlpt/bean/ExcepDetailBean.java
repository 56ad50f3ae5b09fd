/*
 * Wraps a response whose single private content field holds one ExcepDetailContentBean, reachable
 * only through the getter and setter.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 *  异常维度->异常详情
 */

public class ExcepDetailBean extends BaseResponseBean{
    private ExcepDetailContentBean content;

    public ExcepDetailContentBean getContent() {
        return content;
    }

    public void setContent(ExcepDetailContentBean content) {
        this.content = content;
    }
}
