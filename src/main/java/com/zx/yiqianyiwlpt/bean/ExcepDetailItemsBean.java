/*
 * Holds one entry of the exceptionDualArray list in ExcepDetailContentBean: five text fields with
 * no checks.
 */
package com.zx.yiqianyiwlpt.bean;

public class ExcepDetailItemsBean {
    /**
     * Both date and handleDate are raw text; nothing here parses them or enforces any order
     * between them.
     */
    private String date;

    private String handleDate;

    private String handleNotes;

    private String info;

    private String userName;

    public String getDate() {
        return date;
    }

    public String getHandleDate() {
        return handleDate;
    }

    public String getHandleNotes() {
        return handleNotes;
    }

    public String getInfo() {
        return info;
    }

    public String getUserName() {
        return userName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHandleDate(String handleDate) {
        this.handleDate = handleDate;
    }

    public void setHandleNotes(String handleNotes) {
        this.handleNotes = handleNotes;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
