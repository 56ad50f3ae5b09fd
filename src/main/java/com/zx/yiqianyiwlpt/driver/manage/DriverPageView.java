/*
 * Outcomes DriverApi reports: a loaded page, a request failure, a load error, and delete and bid
 * success.
 */
package com.zx.yiqianyiwlpt.driver.manage;

import com.zx.yiqianyiwlpt.bean.MyDriverBean;

public interface DriverPageView {
    void onPageLoaded(MyDriverBean.MyDriverContentBean content);

    void onLoadError();

    void onDriverDeleted();

    void onDriverBidUpdated();

    void onRequestFailed();
}
