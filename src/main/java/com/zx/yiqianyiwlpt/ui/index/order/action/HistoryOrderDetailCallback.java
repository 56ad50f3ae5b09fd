/*
 * Outcome hooks for the history order detail request: content, or load failure.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentBean;

public interface HistoryOrderDetailCallback {

    void onSuccess(HistoryOrderDetailContentBean contentBean);

    void onLoadFailed();
}
