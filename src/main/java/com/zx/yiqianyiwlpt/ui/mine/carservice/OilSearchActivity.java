/*
 * Edits a search filter for oil-card records and returns it to the calling screen as a result.
 * onCreate builds the filter bean, replaces it with one passed in the intent, then prefills the
 * inputs from it. Every handler reads and writes that same bean. The recharge-time row appears
 * only when the caller flags a recharge-detail search; tapping it opens a dialog whose confirm and
 * cancel buttons write the start and end times into the bean. Confirm copies both text inputs into
 * the bean and returns it with RESULT_OK, reset clears everything without closing, and the back
 * control returns RESULT_CANCELED.
 */
package com.zx.yiqianyiwlpt.ui.mine.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.request.OilSearchRequestBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.datepicker.RechargeTimePicker;

public class OilSearchActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String LOG_TAG = "com.zx.yiqianyiwlpt.ui.mine.carservice.OilSearchActivity";
    private EditText oilNumEditText;
    private EditText carNumEditText;
    private TextView rechargeTimeTextView, resetTextView, confirmTextView;
    /**
     * Built anew on every tap of the time row; showTimePicker reads its content view, so it must
     * be assigned before that call.
     */
    private LayoutDialog timePickerDialog;
    /**
     * Set from the caller's extras; when false the time row is hidden, so the picker can't be
     * opened.
     */
    private boolean isOilRechargeDetail;
    /**
     * Single filter state shared by the inputs, the dialog handlers and the returned result.
     */
    private OilSearchRequestBean oilSearchRequest;
    private LinearLayout rechargeTimeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置键盘显示方式，避免挤压位置
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_oil_search);
        // Fallback bean for when the intent carries no extras; readIntentExtras replaces it
        // otherwise.
        oilSearchRequest = new OilSearchRequestBean();
        // Must run before initViews, which prefills the inputs from the bean.
        readIntentExtras();
        setupTitleBar(0, this,
                getString(R.string.inquire), "", null);
        initViews();
    }

    /**
     * 取消显示对话框
     *
     * @param dialog 对话框
     */
    private void dismissDialog(LayoutDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isOilRechargeDetail = extras.getBoolean("isOilRechargeDetail", false);
            // The bean is replaced by the caller's object, so a previous search reopens with its
            // values.
            oilSearchRequest = (OilSearchRequestBean) extras.getSerializable("oilSearchRequestBean");
        }
    }

    /**
     * 初始化UI控件
     */
    private void initViews() {
        // 加油充值查询
        rechargeTimeLayout = (LinearLayout) findViewById(R.id.rechargeTimeLL);
        oilNumEditText = (EditText) findViewById(R.id.oilNumET);
        carNumEditText = (EditText) findViewById(R.id.carNumET);
        rechargeTimeTextView = (TextView) findViewById(R.id.rechargeTimeTV);
        resetTextView = (TextView) findViewById(R.id.resetTV);
        confirmTextView = (TextView) findViewById(R.id.confirmTV);
        //设置默认数据
        oilNumEditText.setText(oilSearchRequest.getOilNum());
        carNumEditText.setText(oilSearchRequest.getLicensePlate());
        //仅加油充值详情显示充值时间
        if (isOilRechargeDetail) {
            // Shows the stored range as the two prefixed labels joined, e.g. "始:X终:Y", in the form
            // built by the confirm handler.
            rechargeTimeTextView.setText(oilSearchRequest.getStartTimeName() + oilSearchRequest.getEndTimeName());
            rechargeTimeLayout.setVisibility(View.VISIBLE);
        } else {
            rechargeTimeLayout.setVisibility(View.GONE);
        }
        // 监听
        rechargeTimeTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        resetTextView.setOnClickListener(this);
    }

    /**
     * 显示时间选择
     */
    private void showTimePicker() {
        // Assumes timePickerDialog was just created in onClick; this method only attaches
        // listeners to the dialog's buttons.
        View dialogContentView = timePickerDialog.getContentView();
        // 取消
        final TextView cancelTextView = (TextView) dialogContentView
                .findViewById(R.id.cancelTV);
        // 确定
        TextView confirmView = (TextView) dialogContentView
                .findViewById(R.id.confirmTV);
        final RechargeTimePicker rechargeTimePicker = (RechargeTimePicker) dialogContentView
                .findViewById(R.id.noDayNumberPicker);
        final RechargeTimePicker yesTimePicker = (RechargeTimePicker) dialogContentView
                .findViewById(R.id.yesDayNumberPicker);
        // 取消
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel both closes the dialog and wipes any stored range, so the search no
                // longer filters by time.
                dismissDialog(timePickerDialog);
                oilSearchRequest.setStartTime("");
                oilSearchRequest.setEndTime("");
                oilSearchRequest.setStartTimeName("");
                oilSearchRequest.setEndTimeName("");
                rechargeTimeTextView.setText("");
            }
        });
        // 确定
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard skips the work if the dialog has already been dismissed.
                if (timePickerDialog != null && timePickerDialog.isShowing()) {
                    String selectedSText = rechargeTimePicker
                            .getSelectedText();
                    String selectedEText = yesTimePicker
                            .getSelectedText();
                    String times = AppUtil.getString2(R.string.whole_date_str);
                    // The resource string is passed to DateUtils2.isFirstDateLater along with both
                    // picked texts.
                    boolean isLater = DateUtils2.isFirstDateLater(times,
                            selectedSText, selectedEText);
                    // A start after the end is clamped to the end rather than rejected; e.g. start
                    // B later than end A gives start = end = A.
                    if (isLater) {
                        selectedSText = selectedEText;
                    }
                    oilSearchRequest.setStartTime(selectedSText);
                    oilSearchRequest.setEndTime(selectedEText);
                    timePickerDialog.dismiss();
                    LogUtil.logDebug(LOG_TAG, "selectedSText:"
                            + selectedSText);
                    LogUtil.logDebug(LOG_TAG, "selectedEText:"
                            + selectedEText);
                    // Only the display labels get the fixed prefixes; the raw start and end times
                    // stay unprefixed in the request.
                    oilSearchRequest.setStartTimeName("始:"+oilSearchRequest.getStartTime());
                    oilSearchRequest.setEndTimeName("终:"+oilSearchRequest.getEndTime());
                    rechargeTimeTextView.setText(
                            oilSearchRequest.getStartTimeName() + oilSearchRequest.getEndTimeName());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                // Back cancels; breaking out of the switch reaches finish().
                setResult(BaseActivity.RESULT_CANCELED);
                break;
            // Reset returns instead of breaking, so the screen stays open with an empty filter.
            case R.id.resetTV:
                oilNumEditText.setText("");
                carNumEditText.setText("");
                rechargeTimeTextView.setText("");
                oilSearchRequest.clear();
                return;
            case R.id.confirmTV:
                // Trimmed text is stored, so whitespace-only input becomes an empty value.
                oilSearchRequest.setOilNum(oilNumEditText.getText().toString().trim());
                oilSearchRequest.setLicensePlate(carNumEditText.getText().toString().trim());
                Intent intent = new Intent();
                // Same key that readIntentExtras reads, so the caller can pass the result back in
                // on the next open.
                intent.putExtra("oilSearchRequestBean", oilSearchRequest);
                setResult(RESULT_OK, intent);
                break;
            case R.id.rechargeTimeTV:
                // A fresh dialog on each tap means listeners from an earlier dialog are never
                // reused.
                timePickerDialog = CityPickDialogs
                        .showCityPickDialog(this,
                                R.layout.dialog_oil_recharge_pick);
                showTimePicker();
                return;
            // Other ids return so the screen stays open.
            default:
                return;
        }
        // Reached only by the back and confirm cases, after each has set its result.
        finish();
    }
}
