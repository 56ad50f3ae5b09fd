package com.zx.yiqianyiwlpt.bean.common;

/**
 * The latest version: verNum is its versionCode (an integer as text), verPath the APK's address,
 * verDesc the HTML release notes, updateType "0" optional or "1" forced.
 */
public class UpdateVersionContentBean {

    private String verNum;
    private String verPath;
    private String verDesc;
    private String updateType;

    public String getVerNum() {
        return verNum;
    }

    public void setVerNum(String verNum) {
        this.verNum = verNum;
    }

    public String getVerPath() {
        return verPath;
    }

    public void setVerPath(String verPath) {
        this.verPath = verPath;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
