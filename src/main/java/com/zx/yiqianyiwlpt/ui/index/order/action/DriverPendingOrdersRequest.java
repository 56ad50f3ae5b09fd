/*
 * Loads one page of pending orders for the logged-in driver, optionally narrowed by a date filter,
 * and passes it to a DriverPendingOrdersCallback. requestDriverPendingOrders starts a NetworkTask.
 * Its loadData builds the request from the stored driver id, the page number and an optional date
 * filter, then stores the parsed reply. onResult turns that reply into onSuccess with the hasNext
 * flag, onFailure, or a toast.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderBean;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class DriverPendingOrdersRequest {

    private final Activity activity;
    private final DriverPendingOrdersCallback callback;

    public DriverPendingOrdersRequest(final Activity activity, final DriverPendingOrdersCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * page is sent unchanged alongside a fixed count of 5 per page.
     */
    public void requestDriverPendingOrders(final int page, final String date) {
        new NetworkTask(activity) {
            private NeedDealOrderBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("driverId", ApplicationInfo.getInstance().getDriverId());
                content.put("page", page);
                content.put("count", 5);

                // A blank date sends no filter fields at all. Otherwise the value is converted
                // using the year_and_month_date1 pattern and dateType is 1. If it ends with the
                // R.string.day text, it is converted again with the whole_date pattern and
                // dateType switches to 2. Both paths produce the whole_date_str format.
                if (!StringUtil.isBlank(date)) {
                    String dateType = "1";
                    String filtrateDate = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.year_and_month_date1), date,
                            AppUtil.getString2(R.string.whole_date_str));
                    // The first conversion runs even for day values; its result is simply
                    // overwritten here.
                    if (date.endsWith(AppUtil.getString2(R.string.day))) {
                        dateType = "2";
                        filtrateDate = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.whole_date), date,
                                AppUtil.getString2(R.string.whole_date_str));
                    }
                    content.put("dateType", dateType);
                    content.put("filtrateDate", filtrateDate);
                }

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "620044");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                try {
                    response = HttpManager.postRequest(activity, requestMap, NeedDealOrderBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        if (response.getContent() != null) {
                            NeedDealOrderContentBean contentBean = response.getContent();
                            // hasNext is read from the content and passed separately, so the
                            // callback can tell whether another page exists.
                            boolean hasNext = contentBean.isHasNext();

                            if (callback != null) {
                                callback.onSuccess(contentBean, hasNext);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(R.string.server_busy);

                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }
}
