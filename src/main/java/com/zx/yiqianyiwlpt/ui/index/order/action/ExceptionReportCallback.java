/*
 * Outcome hooks for an exception report: shared info content, or failure.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;

public interface ExceptionReportCallback {

    void onSuccess(CommonInfoBean.CommonInfoContentBean contentBean);

    void onFailure();
}
