/*
 * Shows a recharge payment screen that asks the server for WeChat Pay order data and hands it to
 * the WeChat SDK. onCreate reads the amount and pay type from the intent extras, binds the views,
 * then calls requestPayInfo. Its NetworkTask converts the amount to hundredths and posts it,
 * adding oil-card fields for pay types 2 and 3. On a 200 reply with pay data, the flow id goes
 * into a static field and a PayReq built from the reply is sent through wxApi. Every other outcome
 * calls showPayError, which hides the loading views and shows the error layout for the pay type.
 */
package com.zx.yiqianyiwlpt.ui.mine.pay;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.AppPayReqData;
import com.zx.yiqianyiwlpt.bean.common.WeChatPayBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 支付结果
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public static, so other classes can read the amount entered for this screen; set in
     * readIntentExtras. It must hold a decimal number string, because requestPayInfo builds a
     * BigDecimal from it.
     */
    public static String moneyStr = "0";// 输入的金额
    /**
     * Set only when the server returns pay data; otherwise keeps its earlier value, since it is
     * static and starts at 0.
     */
    public static Long payFlowId = 0L;// 支付流水id

    /**
     * "1" is a normal recharge, and "2" or "3" is an oil-card top-up; these values choose the
     * extra request fields and the error layout.
     */
    public static String payType = ""; // 支付类型
    public static String oilId = ""; // 如果是油卡加油 获取加油券id
    /**
     * Sent as oilCard, only for oil-card pay types.
     */
    private String oilNum;
    private String oilFlowId; // 油卡加油流水号

    private View skipView;

    private ImageView payIcon;

    private TextView payTips;
    private TextView payMoneyText;
    private TextView payMoneyErrorTips;
    private TextView paymentMethodText;
    private TextView nextStepText;
    private TextView loadingText;
    /**
     * Amount text with its NUM placeholder already replaced; rendered through Html.fromHtml.
     */
    private String payMoneyTemplate;
    private RelativeLayout payMoneyLayout;
    private RelativeLayout progressBar;
    private RelativeLayout normalRechargeLayout;

    private RelativeLayout oilRechargeLayout;
    private ImageView oilPayIcon;
    private TextView oilPayTips;
    private TextView oilNextStepText;

    public PaymentActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        setupTitleBar(0,this, AppUtil.getString2(R.string.recharge_detail), "", null);

        // Extras must be read before initViews, which formats moneyStr into the amount text.
        readIntentExtras();
        initViews();

        // Stays visible while the request runs; only showPayError hides it again.
        skipView.setVisibility(View.VISIBLE);
        // 请求微信支付信息
        requestPayInfo();

        String loadingHint = AppUtil
                .getString2(R.string.go_to_we_chat_payment_page);
        paymentMethodText.setText(AppUtil
                .getString2(R.string.wechat_payment));
        loadingText.setText(loadingHint);
    }

    private void readIntentExtras() {
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with extras, including moneyStr.
        Bundle extras = getIntent().getExtras();
        moneyStr = extras.getString("moneyStr");
        payType = extras.getString("pay_type", "1"); // pay_type=1, 普通充值
        oilId = extras.getString("oilId", "");
        oilNum = extras.getString("oilNum", "");
        oilFlowId = extras.getString("oilFlowId", "");
    }

    private void initViews() {
        skipView = findViewById(R.id.skipView);

        loadingText = (TextView) findViewById(R.id.loadingTV);

        progressBar = (RelativeLayout) findViewById(R.id.progressBarRL);
        normalRechargeLayout = (RelativeLayout) findViewById(R.id.normalRechargeRL);

        payIcon = (ImageView) findViewById(R.id.payIV);
        payTips = (TextView) findViewById(R.id.payTipsTV);
        paymentMethodText = (TextView) findViewById(R.id.paymentMethodTV);
        payMoneyErrorTips = (TextView)findViewById(R.id.payMoneyErrorTipsTV);
        payMoneyLayout = (RelativeLayout) findViewById(R.id.payMoneyRL);
        payMoneyText = (TextView) findViewById(R.id.payMoneyTV);
        nextStepText = (TextView) findViewById(R.id.nextStepTV);

        oilRechargeLayout = (RelativeLayout) findViewById(R.id.oilRechargeRL);
        oilPayIcon = (ImageView) findViewById(R.id.oilPayIV);
        oilPayTips = (TextView) findViewById(R.id.oilPayTipsTV);
        oilNextStepText = (TextView) findViewById(R.id.oilNextStepTV);

        payMoneyTemplate = AppUtil.getString2(R.string.we_chat_pay_money);
        // Replaces every NUM in the template with the formatted amount; the result may hold HTML
        // markup, which the next line renders.
        payMoneyTemplate = StringUtils.replaceEach(payMoneyTemplate, new String[] { "NUM" },
                new String[] { AmountFormat.formatString(moneyStr) });
        payMoneyText.setText(Html.fromHtml(payMoneyTemplate));

        // Both next-step buttons only close the screen, through onClick.
        nextStepText.setOnClickListener(this);
        oilNextStepText.setOnClickListener(this);
    }

    /**
     * Created at field initialisation with the application context and a null app id; the app id
     * is registered per request in sendWxPayRequest.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(AppUtil.getAppContext(), null);

    private void sendWxPayRequest(final AppPayReqData appPayReqData) {
        // Registers the app id from the server reply right before sending, since the client was
        // created without one.
        wxApi.registerApp(appPayReqData.getAppid());

        // The boolean result is only logged; a false result does not lead to showPayError.
        boolean sendReqResult = wxApi.sendReq(buildPayRequest(appPayReqData));
        LogUtil.logDebug("PaymentActivity", "sendReq:" + sendReqResult);
    }

    /**
     * Copies each field of the server's pay data into the PayReq unchanged and logs each value;
     * the sign also comes from the server, so nothing is computed here.
     */
    private PayReq buildPayRequest(AppPayReqData appPayReqData) {
        PayReq req = new PayReq();
        req.appId = appPayReqData.getAppid();// 微信开放平台审核通过的应用APPID

        LogUtil.logDebug("PaymentActivity", "req.appId:" + req.appId);
        req.partnerId = appPayReqData.getPartnerid();// 微信支付分配的商户号

        LogUtil.logDebug("PaymentActivity", "req.partnerId:" + req.partnerId);
        req.prepayId = appPayReqData.getPrepayid();// 预支付订单

        LogUtil.logDebug("PaymentActivity", "req.prepayId:" + req.prepayId);
        req.packageValue = appPayReqData.getPackageValue();// 扩展字段

        LogUtil.logDebug("PaymentActivity", "req.packageValue:" + req.packageValue);
        req.nonceStr = appPayReqData.getNoncestr();// 随机字符串

        LogUtil.logDebug("PaymentActivity", "req.nonceStr:" + req.nonceStr);
        req.timeStamp = appPayReqData.getTimestamp();// 时间戳

        LogUtil.logDebug("PaymentActivity", "req.timeStamp:" + req.timeStamp);
        req.sign = appPayReqData.getSign();// 签名

        LogUtil.logDebug("PaymentActivity", "req.sign:" + req.sign);

        return req;
    }

    /**
     * 请求服务器，获取微信支付信息
     */
    private void requestPayInfo() {
        new NetworkTask(PaymentActivity.this) {
            private WeChatPayBean payBean;

            @Override
            public void loadData() {
                // Sends the amount in hundredths of the entered value, e.g. "10.5" becomes 1050.
                // intValue drops any remaining fraction.
                int moneyInt = new BigDecimal(moneyStr).movePointRight(2).intValue();
                // Both the phone number and the token come from the shared ApplicationInfo
                // session.
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                LogUtil.logDebug("PaymentActivity", "moneyInt:" + moneyInt);

                Map<String, Object> map = new HashMap<>();
                // 内容
                Map<String, Object> content_map = new HashMap<>();
                content_map.put("phoneNumber", appInfo.getUserPhone());
                content_map.put("money", moneyInt);
                // Only oil-card pay types add objType, card number and flow id; a normal recharge
                // sends phone and money alone.
                if ("2".equals(payType) || "3".equals(payType)) {
                    content_map.put("objType", "5"); // 商品类型: 加油卡
                    content_map.put("oilCard", oilNum);
                    content_map.put("flowId", oilFlowId); // 油卡加油流水号
                }
                // 请求
                map.put("inCode", "60096");
                map.put("tokenId", appInfo.getTokenId());
                map.put("content", content_map);
                try {
                    // A thrown exception leaves payBean null, which onResult treats as
                    // server_busy.
                    payBean = (WeChatPayBean) HttpManager.postRequest(
                            PaymentActivity.this, map, WeChatPayBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (payBean != null) {
                    // 成功
                    if (payBean.status == 200) {
                        // Null content and null pay data both lead to showPayError without a
                        // toast.
                        AppPayReqData appPayReqData = payBean.getContent() == null ? null
                                : payBean.getContent().getAppPayReqData();
                        if (appPayReqData != null) {
                            LogUtil.logDebug("PaymentActivity", "appPayReqData:" + appPayReqData.getAppid());

                            // Stored in the public static field before the request goes to WeChat.
                            payFlowId = appPayReqData.getFlowId();

                            //发请求到微信去
                            sendWxPayRequest(appPayReqData);
                        } else {
                            showPayError();
                        }
                    } else if (payBean.getStatus() == 501) {
                        // 501 shows the error layout plus the server's own message.
                        showPayError();
                        AppUtil.showToast(payBean.getMessage());
                    } else if (payBean.getStatus() == 500) {
                        // 500 shows the error layout with the server_error text.
                        showPayError();
                        AppUtil.showToastRes(R.string.server_error);
                    } else {
                        // Any other status shows the error layout with no toast.
                        showPayError();
                    }
                } else {
                    // A null reply, from an exception or an empty result, shows server_busy.
                    showPayError();
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.startTask();
    }

    /**
     * Hides both loading views and reveals the failure layout for the pay type. For a pay type
     * other than 1, 2 or 3, it hides the loading views and leaves both result layouts as they
     * were.
     */
    private void showPayError() {
        skipView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if ("1".equals(payType)) { // 普通充值
            normalRechargeLayout.setVisibility(View.VISIBLE);
            oilRechargeLayout.setVisibility(View.GONE);

            payIcon.setBackgroundResource(R.drawable.pay_cha);
            payTips.setText(AppUtil.getString2(R.string.recharge_error));
            // For a normal recharge, the amount row is hidden, the error tip is shown in its
            // place, and the method label becomes a warning heading.
            payMoneyLayout.setVisibility(View.GONE);
            paymentMethodText.setText(AppUtil.getString2(R.string.warm_tips));
            payMoneyErrorTips.setVisibility(View.VISIBLE);

        } else if ("2".equals(payType) || "3".equals(payType)) { // 加油卡
            oilRechargeLayout.setVisibility(View.VISIBLE);
            normalRechargeLayout.setVisibility(View.GONE);

            oilPayIcon.setBackgroundResource(R.drawable.pay_cha);
            oilPayTips.setText(AppUtil.getString2(R.string.recharge_error));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three buttons close the screen; the payment outcome is not checked again here.
            case R.id.leftLL:
            case R.id.nextStepTV:
            case R.id.oilNextStepTV:
                finish();
                break;
            default:
                break;
        }
    }
}
