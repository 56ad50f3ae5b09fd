/*
 * Shows the withdrawal rules screen. The rule texts are first shown from string resources as HTML.
 * A background request then swaps the X, Y and Z placeholders in the top text, and DATE in the
 * bottom sign, for values from the server. NetworkTask runs loadData to fill the task's response
 * field, then onResult to read it. A null or unhandled response opens a loading dialog whose
 * detail image re-runs the request through onClick.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.CashRuleBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 提现规则
 */
public class CashRuleActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Kept as a field because onResult rewrites this view with the filled-in template after the
     * response arrives.
     */
    private TextView topRuleTV;
    /**
     * Set by showRetryDialog and read in onClick, which dismisses it before asking again.
     */
    private LayoutDialog loadingDialog;
    /**
     * Kept as a field so onResult can replace the sign text with the one carrying the formatted
     * start date.
     */
    private TextView bottomTV;

    private void initViews(){
        topRuleTV = (TextView) findViewById(R.id.topRuleTV);
        TextView bottomRuleTV = (TextView) findViewById(R.id.bottomRuleTV);
        bottomTV= (TextView) findViewById(R.id.bottomTV);
        // The raw templates are shown at once, so their placeholders stay visible if the request
        // never succeeds.
        topRuleTV.setText(Html.fromHtml(AppUtil.getString2(R.string.cash_top_message)));
        bottomRuleTV.setText(Html.fromHtml(AppUtil.getString2(R.string.cash_bottom_message)));
        bottomTV.setText(Html.fromHtml(AppUtil.getString2(R.string.bottom_sign)));
        // Started only after the views are found, because onResult writes to topRuleTV and
        // bottomTV.
        loadCashRule();
    }

    /**
     * 提现规则
     */
    private void loadCashRule(){
        new NetworkTask(CashRuleActivity.this) {
            // Written by loadData and read by onResult; it stays null when postRequest throws.
            private CashRuleBean response;
            @Override
            public void onResult() {
                if (response != null) {
                    // A 200 status with null content returns without touching the views and
                    // without a retry dialog.
                    if (response.status == 200) {
                        if(response.getContent() != null){
                            CashRuleBean.CashRuleContentBean cashRuleContentBean = response.getContent();
                           String freeTimes = cashRuleContentBean.getLimitDay();
                           String minLimit = cashRuleContentBean.getLowerLimit();
                           String freeDays = cashRuleContentBean.getDayDown();
                            //提现规则
                            String topRule = StringUtils.replaceEach(AppUtil.getString2(R.string.cash_top_message),
                                        new String[]{"X", "Y", "Z"},
                                        new String[]{freeTimes, minLimit, freeDays});
                            // replaceEach swaps each literal X, Y and Z for the limit-day,
                            // lower-limit and day-down values in a single pass, so a value that
                            // itself contains Y or Z is not replaced again.
                            topRuleTV.setText(Html.fromHtml(topRule));
                            //规则启用日期
                            String beginDate = cashRuleContentBean.getBeginDate();
                            String bottomSign =AppUtil.getString2(R.string.bottom_sign);
                            // beginDate is parsed as epoch milliseconds for java.util.Date, then
                            // formatted with the whole_date pattern from resources before it
                            // replaces DATE.
                            String date = DateUtils2.formatDate(new Date(Long.valueOf(beginDate)),AppUtil.getString2(R.string.whole_date));
                            String bottomDetail = StringUtils.replaceEach(bottomSign,new String[]{"DATE"},new String[]{date});
                            bottomTV.setText(Html.fromHtml(bottomDetail));
                        }
                        return;
                    } else if (response.getStatus() == 403) {
                        // Status 403 returns quietly, with no retry dialog.
                        return;
                    }
                }
                // Reached for a null response or for any status other than 200 and 403.
                showRetryDialog();
            }
            @Override
            public void loadData() {
                HashMap<String, Object> content = new HashMap<>();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("inCode", "601039");
                param.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                param.put("content", content);
                try {
                    // Exceptions are printed and swallowed, leaving response null so onResult
                    // falls through to the retry dialog.
                    response = HttpManager.postRequest(CashRuleActivity.this, param, CashRuleBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.startTask();
    }

    /**
     * 网络重新加载
     */
    private void showRetryDialog() {
        // Each call builds a new dialog and overwrites loadingDialog, so only the latest one can
        // be dismissed from onClick.
        loadingDialog = CommonDialogs.showLoadingDialog(this);
        ImageView detailIV = (ImageView) loadingDialog.getContentView().findViewById(R.id.detailIV);
        detailIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftLL:
               finish();
                break;
            case R.id.detailIV:
                // The dialog is dismissed only if it is still showing; the request is re-run in
                // either case.
                if (loadingDialog != null &&loadingDialog.isShowing()){
                    loadingDialog.setCancelFlag(false);
                    loadingDialog.dismiss();
                }
                loadCashRule();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_rule);
        // The activity itself is passed as the click listener, and onClick finishes it on leftLL.
        setupTitleBar(0, this, getString(R.string.cash_rule), "", null);
        initViews();
    }
}
