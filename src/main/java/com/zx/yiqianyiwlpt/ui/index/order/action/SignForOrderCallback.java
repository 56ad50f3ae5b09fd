/*
 * Outcome hooks for a sign-for submission; success echoes the caller's record id back.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;

public interface SignForOrderCallback {

    void onSuccess(String recordId, CommonInfoBean.CommonInfoContentBean contentBean);

    void onFailure();
}
