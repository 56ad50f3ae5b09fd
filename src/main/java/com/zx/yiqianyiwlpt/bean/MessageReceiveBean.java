/*
 * Holds a notification as received, with its id, type, content, object type and send date. It is
 * Serializable, and its toString prints every field for logging. Here smsId is a long and smsType
 * is an int, so both read as 0 when never set and can never be null.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;

/**
 * 接收到的通知
 */
public class MessageReceiveBean implements Serializable {
    private String objType;
    private String objTypeName;//对象类型名称
    private String sendDate;//发布时间
    private String smsContent;//发布内容
    /**
     * A primitive long, so a missing id shows as 0 and cannot be told apart from a real id of 0.
     */
    private long smsId;//消息id
    /**
     * A primitive int type code; an unset value reads as 0.
     */
    private int smsType;//类型
    private String smsTypeName;//标题

    public String getObjType() {
        return objType;
    }

    public String getObjTypeName() {
        return objTypeName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public long getSmsId() {
        return smsId;
    }

    public int getSmsType() {
        return smsType;
    }

    public String getSmsTypeName() {
        return smsTypeName;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setObjTypeName(String objTypeName) {
        this.objTypeName = objTypeName;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public void setSmsTypeName(String smsTypeName) {
        this.smsTypeName = smsTypeName;
    }

    /**
     * Prints the id and type first, whatever the order of the field declarations. String fields
     * appear inside single quotes and the numbers without quotes, so a null string shows as
     * 'null', in quotes.
     */
    @Override
    public String toString() {
        return "MessageReceiveBean{" +
                "smsId=" + smsId +
                ", smsContent='" + smsContent + '\'' +
                ", smsType=" + smsType +
                ", smsTypeName='" + smsTypeName + '\'' +
                ", objType='" + objType + '\'' +
                ", objTypeName='" + objTypeName + '\'' +
                ", sendDate='" + sendDate + '\'' +
                '}';
    }
}
