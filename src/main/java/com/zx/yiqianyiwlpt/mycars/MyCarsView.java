/*
 * Callbacks the car model fires after each server reply; MyCarsPresenter implements them.
 */
package com.zx.yiqianyiwlpt.mycars;

import com.zx.yiqianyiwlpt.bean.MyCarsBean;

public interface MyCarsView {
    void onCarsLoaded(MyCarsBean.MyCarsContentBean content);
    void onRequestFailed();
    void onDeleteCarSuccess();
    void onCanAddVehicle();
    void onCanBidVehicle();
    void onEmpty();
}
