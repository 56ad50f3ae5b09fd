/*
 * Events ModifyCarsModel reports after its network requests; ModifyCarsPresenter implements them
 * to update the view.
 */
package com.zx.yiqianyiwlpt.modifycars;

import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;

public interface ModifyCarsCallback {

    public void onInit();

    public void showProgress();

    public void showCarDetail(ModifyCarsContentBean carDetail);

    public void onFinish();


    public void showLoadingDialog();
}
