/*
 * Outcome hooks for the bid order detail request: parsed content, or failure.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentBean;

public interface BidOrderDetailCallback {

    void onSuccess(BidOrderDetailContentBean contentBean);

    void onFailure();
}
