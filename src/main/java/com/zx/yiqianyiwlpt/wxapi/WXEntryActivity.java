/*
 * Receives the replies WeChat sends back to the app and turns each result code into a toast, or,
 * when a WeChat login is pending, clears that pending flag. onCreate and onNewIntent both hand
 * their intent to the WeChat API object, which delivers replies to onResp. onResp uses the shared
 * ApplicationInfo login flag to tell a login reply from any other reply, and it finishes the
 * activity after every result code.
 */
package com.zx.yiqianyiwlpt.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;

/**
 * 微信发送请求到第三方应用时返回到的代码
 */
public class WXEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here and reused by onNewIntent, so handling a later intent depends on onCreate
		// having run first.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent keeps getIntent in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds the string resource id to show; every branch that shows a toast sets it before
		// use, so 0 is only a starting value.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// The login flag is cleared and saved before the code is read, so a later reply is not
			// taken for a login reply.
			if (ApplicationInfo.getInstance().isLoginWeChat()) {
				ApplicationInfo.getInstance().setIsLoginWeChat(false);
				ApplicationInfo.getInstance().cacheInfo();

				// With the login flag set, an ERR_OK reply is cast to SendAuth.Resp to read its
				// authorization code.
				String code = ((SendAuth.Resp)resp).code;
				
				// TODO 登录
				
				
			}else{
				result = R.string.errcode_success;
				AppUtil.showToastRes(result);	
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// Cancel and deny replies pick a login-specific message when a login was pending, and
			// clear the flag the same way as the success case.
			if (ApplicationInfo.getInstance().isLoginWeChat()) {
				ApplicationInfo.getInstance().setIsLoginWeChat(false);
				ApplicationInfo.getInstance().cacheInfo();
				result = R.string.errcode_cancel_login;
			}
			else {
				result = R.string.errcode_cancel;
			}
			AppUtil.showToastRes(result);

			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (ApplicationInfo.getInstance().isLoginWeChat()) {
				ApplicationInfo.getInstance().setIsLoginWeChat(false);
				ApplicationInfo.getInstance().cacheInfo();
				result = R.string.errcode_deny_author;
			}
			else {
				result = R.string.errcode_deny;
			}
			AppUtil.showToastRes(result);

			break;
		default:
			result = R.string.errcode_unknown;
			AppUtil.showToastRes(result);
			break;
		}

		finish();
	}

	@Override
	public void onClick(View v) {

	}
}
