/*
 * Driver list screen calls: appending items, finishing a load, the empty state and onLoadFailed.
 */
package com.zx.yiqianyiwlpt.driver.manage;

import com.zx.yiqianyiwlpt.bean.MyDriverBean;

import java.util.List;

public interface DriverListView {
    void onLoadFinished();

    void addDriverItems(List<MyDriverBean.MyDriverItemBean> items);

    void onEmptyState();

    void onLoadFailed();
}
