/*
 * Carries three text values, makeupBatch, ordOrdersId and takeAmount, under the same names
 * CanWithDetailContentBean uses, with no superclass and no checks.
 */
package com.zx.yiqianyiwlpt.bean;

public class CanWithListBean {
    private String makeupBatch;
    private String ordOrdersId;
    /**
     * Kept as text, so any arithmetic needs the caller to parse it.
     */
    private String takeAmount;

    public String getMakeupBatch() {
        return makeupBatch;
    }

    public String getOrdOrdersId() {
        return ordOrdersId;
    }

    public String getTakeAmount() {
        return takeAmount;
    }

    public void setMakeupBatch(String makeupBatch) {
        this.makeupBatch = makeupBatch;
    }

    public void setOrdOrdersId(String ordOrdersId) {
        this.ordOrdersId = ordOrdersId;
    }

    public void setTakeAmount(String takeAmount) {
        this.takeAmount = takeAmount;
    }
}
