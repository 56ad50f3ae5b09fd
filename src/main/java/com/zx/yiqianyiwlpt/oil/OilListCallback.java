/*
 * Reports the outcome of an oil or recharge search: a page of data with its has-next flag, a
 * missing response, or the end of loading.
 */
package com.zx.yiqianyiwlpt.oil;

import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.bean.OilRechargeDetailBean;

public interface OilListCallback {

    void onOilResult(boolean hasNext, OilManageBean.OilManageContentBean contentBean);

    void onRechargeResult(boolean hasNext, OilRechargeDetailBean.OilRechargeDetailContentBean contentBean);

    void onNetworkError();

    void onLoadComplete();

}
