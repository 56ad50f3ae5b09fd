/*
 * Response wrapper for the history dispatch messages: it extends BaseResponseBean and adds one
 * content payload of type MessageContentBean.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * 历史派单消息    报文返回
 */
public class HistoryPushInfosBean extends BaseResponseBean {


    /**
     * Public and backed by a getter and setter, so it can be read or set either way.
     */
    public MessageContentBean content;


    public MessageContentBean getContent() {
        return content;
    }

    public void setContent(MessageContentBean content) {
        this.content = content;
    }

}
