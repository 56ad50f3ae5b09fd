/*
 * Holds one configuration row of the system configuration reply as five plain strings, with
 * getters and setters and no checks.
 */
package com.zx.yiqianyiwlpt.bean.db;

/**
 * One system_config_data row: cfgId, cfgName, cfgRemark, cfgSystem and cfgValue (all text).
 */
public class SystemConfigItemBean {

    private String cfgId;
    private String cfgName;
    private String cfgRemark;
    private String cfgSystem;
    /**
     * Text even when it holds a number or a flag, so a reader parses it itself and handles null,
     * which is what an unset field holds.
     */
    private String cfgValue;

    public String getCfgId() {
        return cfgId;
    }

    public void setCfgId(String cfgId) {
        this.cfgId = cfgId;
    }

    public String getCfgName() {
        return cfgName;
    }

    public void setCfgName(String cfgName) {
        this.cfgName = cfgName;
    }

    public String getCfgRemark() {
        return cfgRemark;
    }

    public void setCfgRemark(String cfgRemark) {
        this.cfgRemark = cfgRemark;
    }

    public String getCfgSystem() {
        return cfgSystem;
    }

    public void setCfgSystem(String cfgSystem) {
        this.cfgSystem = cfgSystem;
    }

    public String getCfgValue() {
        return cfgValue;
    }

    public void setCfgValue(String cfgValue) {
        this.cfgValue = cfgValue;
    }
}
