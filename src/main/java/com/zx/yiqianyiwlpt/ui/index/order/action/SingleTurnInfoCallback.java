/*
 * Outcome hooks for the single turn info request: loaded content, or failure.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;

public interface SingleTurnInfoCallback {

    void onSingleTurnInfoLoaded(CommonInfoBean.CommonInfoContentBean contentBean);

    void onSingleTurnInfoFailure();
}
