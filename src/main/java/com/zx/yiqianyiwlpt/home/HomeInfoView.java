/*
 * Display contract that the home presenter drives. It receives plain strings for each field of the
 * home summary, plus the car list, show and hide calls for the loading dialog, the advertisement
 * layout and its visibility, and short messages. Every method here takes data in, and none returns
 * any.
 */
package com.zx.yiqianyiwlpt.home;

import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.bean.MyCarsBean;

import java.util.List;

public interface HomeInfoView {
	void setPlateNumber(String content);
	void setCurrentOrderId(String content);
	void setExceptionNum(String content);
	void setHoldTaskNum(String content);
	void setObjType(String content);
	void setVehicleLockState(String content);
	void setBiddingTaskNum(String content);
	void setCurrentOrderNum(String content);
	void setOrderStateName(String content);
	void setOrderTaskNum(String content);
	void setNoticeContent(String content);
	void showCarList(List<MyCarsBean.MyCarsItemBean> carsItemBeanList);
	void hideLoadingDialog();
	void showLoadingDialog();
	void showAdLayout(FrameLayout layout, int visibility);

	void setAdVisibility(int visibility);
	void showMessage(String message);
}
