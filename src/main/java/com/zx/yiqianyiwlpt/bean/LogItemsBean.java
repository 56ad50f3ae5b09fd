/*
 * Holds one entry of the driver's operation log: the operation text and its date, both as plain
 * strings.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * 司机端业务操作日志单条记录数据
 */
public class LogItemsBean {

    private String opContent;
    /**
     * The date is an unparsed string, so sorting or comparing it as a date needs parsing first.
     */
    private String opDate;

    public String getOpContent() {
        return opContent;
    }

    public String getOpDate() {
        return opDate;
    }

    public void setOpContent(String opContent) {
        this.opContent = opContent;
    }

    public void setOpDate(String opDate) {
        this.opDate = opDate;
    }

}
