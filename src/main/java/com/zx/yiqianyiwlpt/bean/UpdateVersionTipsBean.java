package com.zx.yiqianyiwlpt.bean;

/**
 * Reply of inCode 600069 (release notes of the current version).
 */
public class UpdateVersionTipsBean extends BaseResponseBean {

    private UpdateVersionTipsContentBean content;

    public UpdateVersionTipsContentBean getContent() {
        return content;
    }

    public void setContent(UpdateVersionTipsContentBean content) {
        this.content = content;
    }

    /**
     * The release notes of a version: versionNumberSum is the versionName they belong to,
     * updateTitle and updateDetail the text shown once after updating.
     */
    public static class UpdateVersionTipsContentBean {

        private String versionNumberSum;
        private String updateTitle;
        private String updateDetail;

        public String getVersionNumberSum() {
            return versionNumberSum;
        }

        public void setVersionNumberSum(String versionNumberSum) {
            this.versionNumberSum = versionNumberSum;
        }

        public String getUpdateTitle() {
            return updateTitle;
        }

        public void setUpdateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
        }

        public String getUpdateDetail() {
            return updateDetail;
        }

        public void setUpdateDetail(String updateDetail) {
            this.updateDetail = updateDetail;
        }
    }
}
