/*
 * Callbacks for a lock detail load: content, or a failure notice.
 */
package com.zx.yiqianyiwlpt.bind.lockdetail;

import com.zx.yiqianyiwlpt.bean.LockDetailBean;

public interface LockDetailListener {
    void onLockDetailLoaded(LockDetailBean.LockDetailContentBean content);
    void onLockDetailFailed();
}
