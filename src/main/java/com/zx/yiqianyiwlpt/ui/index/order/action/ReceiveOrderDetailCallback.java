/*
 * Outcome hooks for the receive order detail request: content, or failure.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailContentBean;

public interface ReceiveOrderDetailCallback {

    void onSuccess(ReceiveOrderDetailContentBean contentBean);

    void onFailure();
}
