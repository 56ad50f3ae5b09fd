/*
 * Holds one message-box entry as nine strings: ids, the object type and its name, the send date
 * and flag, the content, and the type and its title. It is Serializable so it can be passed whole.
 * Here smsId and smsType are strings, whereas MessageReceiveBean keeps them as long and int, so
 * moving values between the two types needs conversion.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;

/**
 * 消息箱单条记录数据
 */
public class MessageItemBean implements Serializable {

    /**
     * The id of the related bill, stored as text; null when the message has none set.
     */
    private String billId;//单据id
    /**
     * Pairs a raw object type with objTypeName; the name is not derived from the type here.
     */
    private String objType;//对象类型
    private String objTypeName;//对象类型名称
    private String sendDate;//发布日期
    /**
     * The send flag is an uninterpreted string; its meaning depends on what the caller compares it
     * against.
     */
    private String sendFlag;//发送标志
    private String smsContent;//消息内容
    /**
     * A string id, unlike the long smsId in MessageReceiveBean, so comparing ids across the two
     * types needs a conversion.
     */
    private String smsId;//消息id
    /**
     * The raw type as text, shown beside smsTypeName, which serves as the title.
     */
    private String smsType;//消息类型
    private String smsTypeName;//标题

    public String getBillId() {
        return billId;
    }

    public String getObjType() {
        return objType;
    }

    public String getObjTypeName() {
        return objTypeName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getSmsType() {
        return smsType;
    }

    public String getSmsTypeName() {
        return smsTypeName;
    }

    public void setBillId(String billId) {
        this.billId = billId;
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

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public void setSmsTypeName(String smsTypeName) {
        this.smsTypeName = smsTypeName;
    }
}
