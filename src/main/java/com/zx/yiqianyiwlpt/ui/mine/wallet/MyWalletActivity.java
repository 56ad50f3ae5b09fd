/*
 * Shows the wallet summary and links to the withdrawal, record, bank card, bill, rules and order
 * screens. Each onResume calls loadWalletData, so the figures refresh when the user comes back
 * from one of those screens. AsyncDialogTask fills response in doInBackground, and onSuccess
 * passes the content to setWalletData. Every view registered in initViews sends its clicks to one
 * onClick switch. The rules link reads its address from SystemConfigDbUtil when it is tapped.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.WyWalletBean;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener{
    private TextView accountBalanceTV;
    private TextView withdrawalTV;
    private TextView withdrawalRecordTV;
    private TextView canCarryTV;
    private TextView withdrawalOfTV;
    private TextView reserveNumberTV;
    private TextView bankCardTV;
    private TextView notWithdrawTV;
    private RelativeLayout notWithdrawRL;
    private RelativeLayout totalOrderRL;
    /**
     * Config store obtained in initViews and read at click time for the rules page address.
     */
    private SystemConfigDbUtil configManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setupTitleBar(0, this, getString(R.string.my_wallet), "", null);
        initViews();
    }

    private void initViews(){
        accountBalanceTV = (TextView) findViewById(R.id.accountBalanceTV);
        notWithdrawTV = (TextView) findViewById(R.id.notWithdrawTV);
        canCarryTV = (TextView) findViewById(R.id.canCarryTV);
        withdrawalOfTV = (TextView) findViewById(R.id.withdrawalOfTV);
        reserveNumberTV = (TextView) findViewById(R.id.reserveNumberTV);
        withdrawalTV = (TextView) findViewById(R.id.withdrawalTV);
        withdrawalRecordTV = (TextView) findViewById(R.id.withdrawalRecordTV);
        bankCardTV = (TextView) findViewById(R.id.bankCardTV);
        TextView cashRuleTV = (TextView) findViewById(R.id.cashRuleTV);
        notWithdrawRL = (RelativeLayout) findViewById(R.id.notWithdrawRL);
        totalOrderRL = (RelativeLayout) findViewById(R.id.totalOrderRL);
        withdrawalTV.setOnClickListener(this);
        withdrawalRecordTV.setOnClickListener(this);
        bankCardTV.setOnClickListener(this);
        notWithdrawRL.setOnClickListener(this);
        cashRuleTV.setOnClickListener(this);
        totalOrderRL.setOnClickListener(this);
        // Assigned here, before any click can reach the cashRuleTV branch that reads it.
        configManager = SystemConfigDbUtil.getInstance(this);
    }

    /**
     * 设置钱包数据
     */
    private void setWalletData(WyWalletBean.WyWalletContentBean walletBeanContent){
        // Money fields go through StringUtil.formatCents, while the two count fields show "0" when
        // the server value is blank or absent.
        accountBalanceTV.setText(StringUtil.formatCents(walletBeanContent.getAccountBalance()));
        // notWithdrawTV receives the total order count, not a money amount.
        notWithdrawTV.setText(!StringUtil.isBlank(walletBeanContent.getTotalOrderNum())?walletBeanContent.getTotalOrderNum():"0");
        canCarryTV.setText(StringUtil.formatCents(walletBeanContent.getBalance()));
        withdrawalOfTV.setText(StringUtil.formatCents(walletBeanContent.getTakingBalance()));
        reserveNumberTV.setText(!StringUtil.isBlank(walletBeanContent.getWithdrawOrderNum())?walletBeanContent.getWithdrawOrderNum():"0");
    }

    /**
     * 获取钱包数据
     */
    private void loadWalletData() {
        new AsyncDialogTask(this) {
            private WyWalletBean response;

            @Override
            public void onSuccess() {
                // A null response (the request threw) shows nothing and leaves the previous
                // figures on screen.
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        setWalletData(response.getContent());
                    } else if(response.getStatus()==501){
                        AppUtil.showToast(response.getMessage());
                    }else {
                        AppUtil.showToastRes(response.getStatus() == 500 ?
                                R.string.server_error : R.string.server_busy);
                    }
                }
            }

            @Override
            public void doInBackground() {
                HashMap<String, Object> content = new HashMap<String, Object>();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("inCode", "690020");
                param.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                param.put("content", content);
                try {
                    // Exceptions are printed and swallowed, so onSuccess sees a null response.
                    response = HttpManager.postRequest(MyWalletActivity.this, param, WyWalletBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate re-fetches the figures on the first show and on
        // every return to this screen.
        loadWalletData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case starts one screen; leftLL closes this one.
        switch (v.getId()){
            case R.id.withdrawalTV:
                intent = new Intent(MyWalletActivity.this, WithdrawalActivity.class);
                startActivity(intent);
                break;
            case R.id.withdrawalRecordTV:
                intent = new Intent(MyWalletActivity.this, WithdrawalRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.bankCardTV:
                intent = new Intent(MyWalletActivity.this,BankCardListActivity.class);
                startActivity(intent);
                break;
            // The bills not yet withdrawn, per month; the order list opens from totalOrderRL.
            case R.id.notWithdrawRL:
                startActivity(new Intent(MyWalletActivity.this, AvailableBillActivity.class));
                break;
            case R.id.cashRuleTV:
                // The rules page address comes from SystemConfigDbUtil under WITHDRAWAL_RULES_URL.
                // A blank or missing value falls back to the app's own rules screen (601039).
                String requestUrl = configManager.getCfgValueByName("WITHDRAWAL_RULES_URL");
                if(StringUtil.isBlank(requestUrl)) {
                    startActivity(new Intent(MyWalletActivity.this, CashRuleActivity.class));
                    break;
                }
                // A non-blank address opens in WebViewDetailActivity, with the rules title and the
                // address passed as extras.
                intent = new Intent(MyWalletActivity.this, WebViewDetailActivity.class);
                intent.putExtra("title", AppUtil.getString2(R.string.cash_rule));
                intent.putExtra("url",requestUrl);
                startActivity(intent);
                break;
            case R.id.totalOrderRL:
                intent = new Intent(MyWalletActivity.this, NotWithdrawalActivity.class);
                // listType is passed as the string "1", not as an int.
                intent.putExtra("listType","1");
                startActivity(intent);
                break;
            case R.id.leftLL:
                // finish closes the wallet screen.
                finish();
                break;
        }
    }
}
