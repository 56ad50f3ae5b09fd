/*
 * Screen operations for showing lock detail content or an error.
 */
package com.zx.yiqianyiwlpt.bind.lockdetail;

import com.zx.yiqianyiwlpt.bean.LockDetailBean;

public interface LockDetailView {
    void showLockDetail(LockDetailBean.LockDetailContentBean content);
    void showError();
}
