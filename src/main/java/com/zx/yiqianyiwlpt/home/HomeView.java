/*
 * Callback contract that VehicleModel uses to hand network results and refresh requests back to
 * its presenter.
 */
package com.zx.yiqianyiwlpt.home;

import com.zx.yiqianyiwlpt.bean.HomeBean;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;

public interface HomeView {

	void showHomeInfo(HomeBean.HomeContentBean contentBean);

	void showMyCars(MyCarsBean.MyCarsContentBean contentBean);

	void showLoading(boolean showDialog);

	void refreshHome();

}
