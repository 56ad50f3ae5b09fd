/*
 * Sends the login-area requests to the server and turns the replies into toasts, stored session
 * data and LoginListener callbacks. Each request is a map with an inCode that selects the
 * operation, the current tokenId and a content map of fields, posted through
 * HttpManager.postRequest. The reply field is written by loadData or doInBackground and read by
 * onResult or onSuccess. A failed post is only printed and leaves the reply null, which leads to
 * the server-busy toast. A successful login fills the ApplicationInfo singleton, saves it with
 * cacheInfo, and only then calls onLoginSuccess.
 */
package com.zx.yiqianyiwlpt.login;

import android.app.Activity;
import android.os.Build;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.RegistBean;
import com.zx.yiqianyiwlpt.bean.RegistContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.update.AppVersionUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class RegistRequester {
	private static final String TAG = "com.zx.yiqianyiwlpt.g.d.c";
	private final Activity activity;
	private final LoginListener listener;
	
	public RegistRequester(Activity activity, LoginListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Outcomes: status 200 with the yes flag starts the countdown and shows a success toast; 200
	 * with any other flag shows the send-error toast; 200 with no content shows nothing; any other
	 * status shows the server's message.
	 */
	public void sendIdentifyCode(final String phone) {
		new NetworkTask(activity) {
			private CommonInfoBean result;

			@Override
			public void onResult() {
				if (result != null) {
					if (result.getStatus() == 200) {
						CommonInfoBean.CommonInfoContentBean content = result.getContent();
						if (content != null) {
							String flag = content.getFlag();
							int msg = R.string.send_identify_error;
							if (ServerConfig.yesFlag.equals(flag)) {
								listener.startCountdown();
								msg = R.string.send_identify_success;
							}
							AppUtil.showToastRes(msg);
						}
					} else {
						AppUtil.showToast(result.getMessage());
					}
				} else {
					AppUtil.showToastRes(R.string.server_busy);
				}
			}

			@Override
			public void loadData() {
				Map<String, Object> content = new HashMap<String, Object>();
				content.put("billId", phone);
				content.put("type", "1");

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "601030");
				map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				map.put("content", content);

				try {
					result = HttpManager.postRequest(activity, map, CommonInfoBean.class, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.startTask();
	}

	/**
	 * Logs in with the phone and SMS code. The request also carries the push ids and device
	 * details: app version, OS release, model and brand.
	 */
	public void easyLogin(final String phone, final String identify) {
		new AsyncDialogTask(activity) {
			private RegistBean result;

			@Override
			public void doInBackground() {
				Map<String, Object> content = new HashMap<String, Object>();
				content.put("billId", phone);
				content.put("verifyCode", identify);
				content.put("pushAppId", ApplicationInfo.getInstance().getPushAppId());
				content.put("pushChannelId", ApplicationInfo.getInstance().getPushChannelId());
				content.put("appVerNo", AppVersionUtil.getVersionName(AppUtil.getAppContext()));
				content.put("appOsVer", Build.VERSION.RELEASE);
				content.put("mobileType", Build.MODEL);
				content.put("mobileBrand", Build.BRAND);
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "600005");
				map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				map.put("content", content);

				try {
					result = HttpManager.postRequest(activity, map, RegistBean.class, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.status == 200) {
						RegistContentBean content = result.getContent();
						if (content != null) {
							ApplicationInfo info = ApplicationInfo.getInstance();
							info.setIsLogin(true);
							info.setUserName(content.getUserName());
							info.setUserPhone(content.getUserBill());
							info.setUserId(content.getUserId());
							info.setTokenId(content.getTokenId());

							// Any stored file path is cleared on each login.
							info.setUserFilePath("");
							info.setUserPicture(content.getHeadImgPicFullUrl());
							info.setUserType(content.getOwnVehicle());
							info.setDriveImgPicFullUrl(content.getDriveImgPicFullUrl());
							info.setDriverId(content.getDriverId());
							info.setTokenId(content.getTokenId());

							// The session is saved before onLoginSuccess runs, so it is already
							// stored when the listener reacts.
							info.cacheInfo();
							
							listener.onLoginSuccess();
						}
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else if (result.getStatus() == 500) {
						AppUtil.showToastRes(R.string.server_error);
					}
				} else {
					AppUtil.showToastRes(R.string.server_busy);
				}
			}

			@Override
			public String getMessage() {
				return AppUtil.getString2(R.string.easy_login);
			}

		}.execute();
	}

	/**
	 * Same flow as easyLogin, but with inCode 600002 and the password passed through
	 * Base64Util.encryptString. On success it also stores the current vehicle id and both ID card
	 * image URLs.
	 */
	public void passwordLogin(final String phone, final String password, final String identify) {
		new AsyncDialogTask(activity) {
			private RegistBean result;

			@Override
			public void doInBackground() {
				Map<String, Object> content = new HashMap<String, Object>();
				content.put("billId", phone);
				content.put("loginPwd", Base64Util.encryptString(password));
				content.put("verifyCode", identify);
				content.put("pushAppId", ApplicationInfo.getInstance().getPushAppId());
				content.put("pushChannelId", ApplicationInfo.getInstance().getPushChannelId());
				content.put("appVerNo", AppVersionUtil.getVersionName(AppUtil.getAppContext()));
				content.put("appOsVer", Build.VERSION.RELEASE);
				content.put("mobileType", Build.MODEL);
				content.put("mobileBrand", Build.BRAND);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "600002");
				map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				map.put("content", content);
				
				try {
					result = HttpManager.postRequest(activity, map, RegistBean.class, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.status == 200) {
						RegistContentBean content = result.getContent();
						if (content != null) {
							ApplicationInfo info = ApplicationInfo.getInstance();
							// The password is not kept on the device; the session runs on the token.
							info.setPassWord("");
							info.setIsLogin(true);
							info.setUserName(content.getUserName());
							info.setUserPhone(content.getUserBill());
							info.setUserId(content.getUserId());

							info.setUserFilePath("");
							info.setUserPicture(content.getHeadImgPicFullUrl());
							info.setUserType(content.getOwnVehicle());
							info.setDriveImgPicFullUrl(content.getDriveImgPicFullUrl());
							info.setDriverId(content.getDriverId());
							info.setTokenId(content.getTokenId());
							info.setCurrentVehicleId(content.getCurrentVehicleId());
							info.setFrontIdCardUrl(content.getFrontIdCardUrl());
							info.setBackIdCardUrl(content.getBackIdCardUrl());

							info.cacheInfo();
							LogUtil.logDebug(TAG, "isLogin:" + info.getIsLogin());
							
							listener.onLoginSuccess();
						}
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else if (result.getStatus() == 500) {
						AppUtil.showToastRes(R.string.server_error);
					}
				} else {
					AppUtil.showToastRes(R.string.server_busy);
				}
			}

			@Override
			public String getMessage() {
				return AppUtil.getString2(R.string.easy_login);
			}

		}.execute();
	}
}
