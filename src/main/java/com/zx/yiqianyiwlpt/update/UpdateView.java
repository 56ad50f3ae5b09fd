/*
 * Operations an update dialog exposes: forced or cancelable mode, a progress value, version
 * details and name, and dismissal.
 */
package com.zx.yiqianyiwlpt.update;

import com.zx.yiqianyiwlpt.bean.common.UpdateVersionContentBean;

public interface UpdateView {
    void setForceUpdate(boolean forceUpdate);
    void setCancelable(boolean cancelable);
    void setProgress(int progress);
    void showVersionInfo(UpdateVersionContentBean versionContentBean);
    void dismissDialog();

    void setVersionName(String name);
}
