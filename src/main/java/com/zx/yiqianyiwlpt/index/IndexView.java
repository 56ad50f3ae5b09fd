/*
 * Screen contract that IndexPresenter drives: entering the app, the tips, optional, Wi-Fi, mobile
 * and forced update prompts, the unread-message count, the loading state and exit.
 */
package com.zx.yiqianyiwlpt.index;

import com.zx.yiqianyiwlpt.bean.UpdateVersionTipsBean;
import com.zx.yiqianyiwlpt.bean.common.UpdateVersionContentBean;

public interface IndexView {

	void enterApplication();

	void showTipsUpdate(UpdateVersionTipsBean.UpdateVersionTipsContentBean content);

	void showOptionalUpdate(UpdateVersionContentBean updateVersionContentBean);

	void showMessage(String unReadCount);

	/**
	 * Receives the cancelable flag the update manager passes through IndexPresenter.setCancelable.
	 */
	void setLoadingState(boolean cancelable);

	void showWifiUpdate(UpdateVersionContentBean updateVersionContentBean);

	void onExitApp();

	void showMobileUpdate(UpdateVersionContentBean updateVersionContentBean);

	void showForceUpdate(UpdateVersionContentBean versionInfo);
}
