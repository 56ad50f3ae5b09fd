/*
 * Takes a recharge amount for one oil card and, once it passes the local checks, opens the payment
 * screen. onCreate reads the card bean from the intent, fills the plate and oil number, attaches
 * the amount watcher and asks RaisePresenter to loadItems. On the recharge tap the amount must be
 * non-blank and the checkbox ticked. While the limits are still zero, the presenter's loadRaise
 * takes over; otherwise showPayAmount checks the count and limits and starts PaymentActivity. The
 * presenter supplies limits, payment name and dialog through showLimits, showPayName and
 * showDialog.
 */
package com.zx.yiqianyiwlpt.ui.mine.carservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.raise.RaisePresenter;
import com.zx.yiqianyiwlpt.raise.RaiseView;
import com.zx.yiqianyiwlpt.ui.mine.pay.PaymentActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * 加油充值界面
 */

public class OilRechargeActivity extends MvpActivity implements View.OnClickListener, RaiseView {
    /**
     * Precondition: the oilListBean extra must be present, since initViews and both outgoing
     * intents dereference this directly.
     */
    private OilManageBean.OilManageItemBean oilItem;
    private  SystemConfigDbUtil configDb;


    private EditText feeEdit;
    private CheckBox feeCheckBox;

    private TextView payHintText;
    private TextView unitText;

    /**
     * Picks a message by the id of the view passed in: moneyUnitTV for a blank amount,
     * rechargeFeeCB for an unticked box. Any other id leaves the message blank and no dialog
     * appears.
     */
    private void showHintDialog(View view) {

        String hintStr = "";
        switch (view.getId()) {
            case R.id.moneyUnitTV:
                hintStr = AppUtil.getString2(R.string.account_too_little1);
                break;
            case R.id.rechargeFeeCB:
                hintStr = AppUtil.getString2(R.string.select_recharge_way);
                break;
        }

        if (!StringUtil.isBlank(hintStr)) {
            final Dialog hintDialog = CommonDialogs.showThemedTipsDialog(this, hintStr, "", "", "",
                    -1, -1, -1, -1,
                    null, null);
            // The dialog closes on a tap on its content area or, through the next call, on a tap
            // outside it.
            hintDialog.findViewById(R.id.commonDialogLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                }
            });
            hintDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Keeps the amount field a money value: a lone dot becomes 0., and digits past the second
     * decimal are dropped.
     */
    private void addAmountWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Re-entry guard: formatAmount calls setText, which fires afterTextChanged again, and
            // that nested call must return at once. formatAmount returns false, so the flag is
            // reset when the outer call finishes.
            public boolean isFormatting = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getId() == R.id.rechargeFeeET) {
                    if (s.length() == 1 && '.' == s.charAt(0)) {
                        // Typing a dot first gives 0.; the setText here fires the watcher again
                        // with 0., which this check then leaves alone.
                        editText.setText("0" + s);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getId() == R.id.rechargeFeeET) {
                    if (isFormatting) {
                        return;
                    }
                    // making sure our loop doesn't get stuck
                    isFormatting = true;
                    isFormatting = formatAmount(s, editText);
                }
            }

            // Scans from the end for the last dot and keeps at most two digits after it. Example:
            // 12.345 has its dot at index 2 with three digits after, so it becomes 12. plus 34,
            // i.e. 12.34; 12.3 and 12 stay as they are. The text is set back on every edit and the
            // cursor moved to the end.
            private boolean formatAmount(Editable s, EditText editText) {
                String amount = s.toString();
                for (int index = amount.length() - 1; index >= 0; index--) {
                    if ('.' == amount.charAt(index)) {
                        String formatAmount = "";
                        if (amount.length() - 1 - index > 2) {
                            formatAmount = amount.substring(0, index + 1) + amount.substring(index + 1, index + 3);
                        } else {
                            formatAmount = amount.substring(0, index + 1) + amount.substring(index + 1);
                        }
                        amount = formatAmount;
                        break;
                    }
                }
                editText.setText(amount);
                editText.setSelection(editText.length());
                return false;
            }


        });
    }
    private void readIntentOilItem() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            oilItem = (OilManageBean.OilManageItemBean) bundle.getSerializable("oilListBean");
        }
    }

    private void initViews(){
        TextView carNumTV = (TextView)findViewById(R.id.carNumTV);
        TextView carOilNumTV = (TextView)findViewById(R.id.carOilNumTV);
        feeEdit= (EditText) findViewById(R.id.rechargeFeeET);
        feeCheckBox = (CheckBox)findViewById(R.id.rechargeFeeCB);
        payHintText = (TextView)findViewById(R.id.payHintTV);
        unitText = (TextView) findViewById(R.id.moneyUnitTV);
        TextView rechargeTV = (TextView)findViewById(R.id.rechargeTV);
        carNumTV.setText(oilItem.getLicensePlate());
        carOilNumTV.setText(AppUtil.getString2(R.string.oil_num1) + AppUtil.getString2(R.string.one_empty) + oilItem.getOilNum());
        rechargeTV.setOnClickListener(this);
        addAmountWatcher(feeEdit);
    }

    /**
     * The RaisePresenter casts in this class depend on createPresenter returning this type.
     */
    protected RaisePresenter newPresenter() {
        return new RaisePresenter(this, this);
    }


    @Override
    public void showPayAmount(double amount, int rechargeCount) {
        // A count of zero or below blocks payment whatever the amount.
        if (rechargeCount > 0) {
            // The float limit passes through its decimal string before widening, so 0.1f compares
            // as 0.1 rather than 0.10000000149. Example: with a max of 500, an amount of 600 gets
            // the toast and no payment screen.
            if (amount > Double.parseDouble(String.valueOf(maxAmount))) {
                AppUtil.showToast("充值金额不能超过" + maxAmount + getString(R.string.yuan));
                return;
            }
            if (amount < Double.parseDouble(String.valueOf(minAmount))) {
                AppUtil.showToast("充值金额不能小于" + minAmount + getString(R.string.yuan));
                return;
            }
           final String moneyStr = String.valueOf(amount);
            // The amount travels as String.valueOf of the double, so 100 becomes 100.0, alongside
            // the card's oil number and id and pay_type 2.
            Intent intent = new Intent(this.getApplicationContext(),PaymentActivity.class);
            intent.putExtra("oilNum",oilItem.getOilNum());
            intent.putExtra("moneyStr",moneyStr);
            intent.putExtra("oilId",oilItem.getOilId());
            intent.putExtra("pay_type","2");
            startActivity(intent);
        } else {
            AppUtil.showToastRes(R.string.recharge_num_too_much);
        }
    }

    @Override
    public void showLimits(float maxAmount, float minAmount, int rechargeCount) {
        setMaxAmount(maxAmount);
        setMinAmount(minAmount);
        setRechargeCount(rechargeCount);
    }


    /**
     * Only wires the dialog's detailIV: a tap asks the presenter to close the dialog and then
     * reload the items, in that order.
     */
    @Override
    public void showDialog(LayoutDialog dialog) {
        ((ImageView) dialog.getContentView().findViewById(R.id.detailIV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RaisePresenter) presenter).closeDialog(false);
                ((RaisePresenter) presenter).loadItems();
            }
        });
    }

    /**
     * The NUM placeholder in wx_pay_hint is replaced by the payment name and the result is
     * rendered as HTML, so the resource may carry markup.
     */
    @Override
    public void showPayName(String payName) {
        String hintStr = StringUtils.replaceEach(AppUtil.getString2(R.string.wx_pay_hint),
                new String[]{"NUM"}, new String[]{payName});
        payHintText.setText(Html.fromHtml(hintStr));
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Zero until showLimits arrives, so the first tap routes to loadRaise (30012) for the limits
     * and the recharge count; later taps check locally.
     */
    private float maxAmount = 0f, minAmount = 0f;
    /**
     * Starts at 5, so a positive count is in place before showLimits replaces it.
     */
    private int rechargeCount = 5;

    public void setRechargeCount(int rechargeCount) {
        this.rechargeCount = rechargeCount;
    }

    public void setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(float minAmount) {
        this.minAmount = minAmount;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.rechargeTV:
                // A blank amount shows the hint chosen for moneyUnitTV; unitText is passed only
                // for its id.
                String rechargeStr = feeEdit.getText().toString().trim();

                if (StringUtil.isBlank(rechargeStr)) {
                    showHintDialog(unitText);
                    return;
                }
                // The 0. left by the watcher parses as 0.0 and is then judged by the limits.
                double amount = Double.parseDouble(rechargeStr);
                KeyboardUtil.flashKeyboard(feeEdit, this);
                CheckBox errorView = null;
                // The recharge-way checkbox must be ticked; otherwise its hint is shown and
                // nothing is sent.
                if (!feeCheckBox.isChecked()) {
                    errorView = feeCheckBox;
                }

                if (errorView != null) {
                    showHintDialog(errorView);
                    return;
                }
                if (maxAmount == 0 || minAmount == 0) {
                    ((RaisePresenter) presenter).loadRaise(amount, true);
                } else {
                    showPayAmount(amount, rechargeCount);
                }
                break;
            case R.id.rightTV:
                //充值明细列表
                Intent intent = new Intent(this, OilRechargeDetailActivity.class);
                intent.putExtra("oilId",oilItem.getOilId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_recharge);
        configDb = SystemConfigDbUtil.getInstance(this);
        // Must run before initViews, which reads oilItem.
        readIntentOilItem();
        setupTitleBar(0, this,
                getString(R.string.oil_recharge), getString(R.string.recharge_details), this);
        initViews();
        ((RaisePresenter) presenter).loadItems();
    }
}
