/*
 * Response wrapper for the message box. It extends BaseResponseBean and carries a
 * MessageContentBean page.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * 消息箱
 */
public class MessageBean extends BaseResponseBean {

    /**
     * Private here, unlike the content field in the other response wrappers, so it can only be
     * reached through the getter and setter.
     */
    private MessageContentBean content;

    public MessageContentBean getContent() {
        return content;
    }

    public void setContent(MessageContentBean content) {
        this.content = content;
    }
}
