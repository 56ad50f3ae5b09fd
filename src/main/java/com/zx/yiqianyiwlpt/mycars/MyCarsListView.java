/*
 * Screen-side operations the cars presenter calls to show the car list, an error, an empty state,
 * a completed deletion and the two dialogs.
 */
package com.zx.yiqianyiwlpt.mycars;

import com.zx.yiqianyiwlpt.bean.MyCarsBean;

import java.util.List;

public interface MyCarsListView {
    void showCars(List<MyCarsBean.MyCarsItemBean> item);
    void showError();
    void showEmpty();
    void showDeleteSuccess();
    void showAddVehicleDialog();
    void showBidVehicleDialog();
}
