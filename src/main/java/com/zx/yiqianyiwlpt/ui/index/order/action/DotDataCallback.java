/*
 * Outcome hooks for the dot data request: parsed content, or load failure.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.GetDotDataBean;

public interface DotDataCallback {

    void onSuccess(GetDotDataBean.GetDotDataContentBean contentBean);

    void onLoadFailed();
}
