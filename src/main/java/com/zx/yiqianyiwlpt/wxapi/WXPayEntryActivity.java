/*
 * Shows the outcome of a WeChat payment. onCreate builds the result screen and hands the launching
 * intent to the WeChat API. onResp acts only on responses of type 5: an error code of 0 starts a
 * server query for the payment flow that PaymentActivity recorded, and any other code shows the
 * failure view. The query result picks showSuccess or showFailure, and each of these shows either
 * the normal-recharge panel (payType "1") or the oil panel (payType "2" or "3"). Payment state is
 * read from PaymentActivity's static fields: payType, payFlowId, moneyStr and oilId.
 */
package com.zx.yiqianyiwlpt.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.WXPayResultBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.mine.carservice.OilRechargeDetailActivity;
import com.zx.yiqianyiwlpt.ui.mine.pay.PaymentActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 微信支付回调接收
 *
 */
public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

	private IWXAPI api;

	private TextView payTips, paymentMethod, payMoneyError, payMoneyTextView, nextStep, oilPayTips, oilNextStep;
	private ImageView payIcon, oilPayIcon;
	private RelativeLayout payMoneyLayout, progressBar, normalRecharge, oilRecharge;
	private String payMoneyText;
	
	/**
	 * Set only by showSuccess for payType "2"; onClick reads it to decide whether to open the oil
	 * recharge detail screen.
	 */
	private boolean isOilRecharge = false;
	
	private void initViews(){
		progressBar = (RelativeLayout) findViewById(R.id.progressBarRL);

		//普通充值
		normalRecharge = (RelativeLayout) findViewById(R.id.normalRechargeRL);
		payIcon = (ImageView) findViewById(R.id.payIV);
		payTips = (TextView) findViewById(R.id.payTipsTV);

		paymentMethod = (TextView) findViewById(R.id.paymentMethodTV);
		payMoneyError = (TextView) findViewById(R.id.payMoneyErrorTipsTV);

		payMoneyLayout = (RelativeLayout) findViewById(R.id.payMoneyRL);
		payMoneyTextView = (TextView) findViewById(R.id.payMoneyTV);

		nextStep = (TextView) findViewById(R.id.nextStepTV);

		//加油
		oilRecharge = (RelativeLayout) findViewById(R.id.oilRechargeRL);
		oilPayIcon = (ImageView) findViewById(R.id.oilPayIV);
		oilPayTips = (TextView) findViewById(R.id.oilPayTipsTV);
		oilNextStep = (TextView) findViewById(R.id.oilNextStepTV);
		
		// The localized template contains the token NUM, which is replaced with the formatted
		// PaymentActivity.moneyStr; the text is then parsed as HTML so any markup in the string is
		// rendered.
		payMoneyText = AppUtil.getString2(R.string.we_chat_pay_money);
		payMoneyText = StringUtils.replaceEach(payMoneyText, new String[]{ "NUM" }, new String[]{ 
			AmountFormat.formatString(PaymentActivity.moneyStr) });
		payMoneyTextView.setText(Html.fromHtml(payMoneyText));
		
		nextStep.setOnClickListener(this);
		oilNextStep.setOnClickListener(this);
	}

	private void showFailure() {
		//关闭支付方法界面
		finishActivitiesByClass(PaymentActivity.class);
		// The loading overlay is hidden first so that the failure panel can be seen.
		progressBar.setVisibility(View.GONE);
		
		// For payType "1" the amount row is hidden and the error tip shown in its place; for "2"
		// or "3" only the oil panel's icon and text change; any other payType leaves both panels
		// as they were.
		if ("1".equals(PaymentActivity.payType)) {
			normalRecharge.setVisibility(View.VISIBLE);
			oilRecharge.setVisibility(View.GONE);
			
			payIcon.setBackgroundResource(R.drawable.pay_cha);
			payTips.setText(AppUtil.getString2(R.string.recharge_error));
			
			payMoneyLayout.setVisibility(View.GONE);
			paymentMethod.setText(AppUtil.getString2(R.string.warm_tips));
			payMoneyError.setVisibility(View.VISIBLE);
		} else if ("2".equals(PaymentActivity.payType) || "3".equals(PaymentActivity.payType)) {
			oilRecharge.setVisibility(View.VISIBLE);
			normalRecharge.setVisibility(View.GONE);
			
			oilPayIcon.setBackgroundResource(R.drawable.pay_cha);
			oilPayTips.setText(AppUtil.getString2(R.string.recharge_error));
		}
	}

	//查询充值（支付）结果
	private void queryPayResult(){
		// loadData fills the result field and onResult reads it to choose the view; if postRequest
		// throws, result stays null and onResult treats that as server busy.
		new NetworkTask(this) {
			private WXPayResultBean result;

			@Override
			public void onResult() {

				if (result != null) {
					// Status 200 alone does not mean paid: the payment counts as successful only
					// when the content is present and isSuccessPay is true. 501 shows the server's
					// own message, 500 a generic server-error string, and any other status goes
					// straight to the failure view.
					if (result.status == 200) {
						if (result.getContent() != null && result.getContent().isSuccessPay()) {
							progressBar.setVisibility(View.GONE);
							//关闭支付方法界面
							BaseActivity.finishActivitiesByClass(PaymentActivity.class);

							showSuccess();

						}else{ //支付失败
							showFailure();
						}
					}else if (result.getStatus() == 501){
						AppUtil.showToast(result.getMessage());

						//支付失败
						showFailure();
					}else if(result.getStatus() == 500){
						AppUtil.showToastRes(R.string.server_error);

						//支付失败
						showFailure();
					}else{
						//支付失败
						showFailure();
					}
				}else{
					AppUtil.showToastRes(R.string.server_busy);

					//支付失败
					showFailure();
				}
			}

			@Override
			public void loadData() {
				Map<String, Object> content = new HashMap<String, Object>();
				// The flow id is nested under content, beside inCode and the session token at the
				// top level of the request.
				content.put("flowId", PaymentActivity.payFlowId);
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("inCode", "60098");
				params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", content);
				try {
					// An exception is only printed, which leaves result null for onResult.
					result = HttpManager.postRequest(WXPayEntryActivity.this, params, WXPayResultBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.startTask();
	}

	private void showSuccess() {
		progressBar.setVisibility(View.GONE);
		
		if ("1".equals(PaymentActivity.payType)) {
			normalRecharge.setVisibility(View.VISIBLE);
			oilRecharge.setVisibility(View.GONE);
			
			payIcon.setBackgroundResource(R.drawable.pay_tick);
			payTips.setText(AppUtil.getString2(R.string.recharge_success));
			
			payMoneyLayout.setVisibility(View.VISIBLE);
			paymentMethod.setText(AppUtil.getString2(R.string.wechat_payment));
			payMoneyError.setVisibility(View.GONE);
			
			// The amount text is rebuilt the same way as in initViews, so it shows moneyStr as it
			// is at the moment of success.
			payMoneyText = AppUtil.getString2(R.string.we_chat_pay_money);
			payMoneyText = StringUtils.replaceEach(payMoneyText, new String[]{ "NUM" }, new String[]{ 
				AmountFormat.formatString(PaymentActivity.moneyStr) });
			payMoneyTextView.setText(Html.fromHtml(payMoneyText));
			
			payMoneyLayout.setVisibility(View.VISIBLE);
		} else if ("2".equals(PaymentActivity.payType) || "3".equals(PaymentActivity.payType)) {
			oilRecharge.setVisibility(View.VISIBLE);
			normalRecharge.setVisibility(View.GONE);
			
			oilPayIcon.setBackgroundResource(R.drawable.pay_tick);
			oilPayTips.setText(AppUtil.getString2(R.string.recharge_success));
			
			// Only payType "2" is marked as an oil recharge; "3" shows the oil success panel, but
			// pressing next step does not open the detail screen.
			if ("2".equals(PaymentActivity.payType)) {
				isOilRecharge = true;
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// leftLL falls through to finish; any unhandled id returns early, so the activity stays
		// open.
		case R.id.leftLL:

			break;
		case R.id.nextStepTV:
		case R.id.oilNextStepTV:
			//关闭支付方法界面
			finishActivitiesByClass(PaymentActivity.class);
			
			// Both next-step buttons close the payment screen; only a type-2 payment that reached
			// showSuccess also opens the oil detail screen with PaymentActivity.oilId.
			if ("2".equals(PaymentActivity.payType) && isOilRecharge) {
				//加油
				intent = new Intent(this, OilRechargeDetailActivity.class);
				intent.putExtra("oilId", PaymentActivity.oilId);
				startActivity(intent);
			}

			break;
		default:
			return;
		}

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		setupTitleBar(0, this, AppUtil.getString2(R.string.recharge_detail), null, null);

		// Views must be bound before any response is handled, since showSuccess and showFailure
		// use the fields set here.
		initViews();

		LogUtil.logDebug("WXPayEntryActivity", "WXPayEntryActivity");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.logDebug("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		// 5: pay response
		if (resp.getType() == 5) {
			// An error code of 0 is not trusted on its own: the server is queried before success
			// is shown. Responses of any other type change nothing.
			if (resp.errCode == 0) {//支付成功
				//查询支付结果
				queryPayResult();
			}else{ //支付失败
				showFailure();
			}
		}
	}
}
