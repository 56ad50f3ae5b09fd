/*
 * Form for submitting a price quote on a batch, with a money field, a car field and a remark.
 * Batch, bid and plate values come from the launching Intent in readIntentExtras, which onCreate
 * runs before initViews because initViews branches on isRequotate. A MyCarsPresenter drives the
 * form: every text change calls refreshSubmitState, which hands the money and plate text to the
 * presenter, and the presenter answers through setButtonEnabled and setButtonColor. In new-quote
 * mode, tapping the car field loads the user's cars into a single-choice dialog whose confirmation
 * sets selectedCarId and the plate text; the submit tap sends everything to submitQuote.
 */
package com.zx.yiqianyiwlpt.ui.index.bid;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.selectcars.SelectCarsAdapter;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.quotation.mycars.MyCarsListView;
import com.zx.yiqianyiwlpt.quotation.mycars.MyCarsPresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoQuotationActivity extends MvpActivity implements View.OnClickListener, SelectCarsAdapter.OnCarSelectedListener, MyCarsListView {
    private static final String TAG = GoQuotationActivity.class.getName();
    private TextView moneyTitleTV;
    private EditText moneyET;
    private TextView bidCarsTitleTV;
    private TextView bidCarsTV;
    private EditText remarkET;
    private TextView submitTV;
    private LinkedList<MyCarsBean.MyCarsItemBean> cars;
    private SelectCarsAdapter carsAdapter;
    private Dialog dialog;

    private String batchId;
    /**
     * Car id confirmed in the dialog; stays null until a choice is confirmed.
     */
    private String selectedCarId;
    private String orderBidId;
    private String plateNumber;
    /**
     * When true the car is fixed to plateNumber and cannot be changed on this screen.
     */
    private boolean isRequotate;

    private void addMoneyWatcher(final EditText view) {
        view.addTextChangedListener(new TextWatcher() {
            // Re-entry guard: the setText in afterTextChanged fires this same watcher again.
            boolean isFormatting = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (view.getId() == R.id.quotationMoneyET) {//针对报价金额的监听
                    String content = view.getText().toString().trim();
                    if (!StringUtil.isBlank(content)) {// 金额不空就颜色正常化
                        // Once any money is typed, the money title goes back to the normal text
                        // color.
                        resetTextColor(moneyTitleTV);
                    }

                    // A lone "." becomes "0.", so typing a dot first yields "0.".
                    if (s.length() == 1 && '.' == s.charAt(0)) {// 以小数点开头的，前边加0
                        view.setText("0" + s);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the nested one caused by the formatting setText
                // below.
                refreshSubmitState();

                if (view.getId() == R.id.quotationMoneyET) {// 针对报价金额的处理
                    if (isFormatting) {
                        return;
                    }
                    isFormatting = true;
                    String str = s.toString();
                    LogUtil.logDebug(TAG, "isChanged afterTextChanged:" + isFormatting);
                    LogUtil.logDebug(TAG, "str:" + str);
                    // Scans from the end for the last dot and keeps at most two digits after it:
                    // "12.345" has three digits after the dot at index 2, so it becomes "12." +
                    // "34" = "12.34"; "12.3" stays as is, and text without a dot passes through
                    // unchanged.
                    for (int i = str.length() - 1; i >= 0; i--) {
                        if ('.' == str.charAt(i)) {
                            // 最多保留两位小数
                            if (str.length() - 1 - i > 2) {
                                str = str.substring(0, i + 1) + str.substring(i + 1, i + 3);
                            } else {
                                str = str.substring(0, i + 1) + str.substring(i + 1);
                            }
                            break;
                        }
                    }
                    // The text is written back even when unchanged, and the cursor is moved to the
                    // end because setText resets it.
                    view.setText(str);
                    view.setSelection(view.length());
                    isFormatting = false;
                }
            }
        });
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // Missing keys fall back to "" and false; with no extras at all the fields stay null
            // and false.
            batchId = extras.getString("batch_id", "");
            orderBidId = extras.getString("order_bid_id", "");
            plateNumber = extras.getString("plate_number", "");
            isRequotate = extras.getBoolean("is_requotate", false);
        }
    }

    private void initViews() {
        moneyTitleTV = (TextView) findViewById(R.id.quotationMoneyTitleTV);
        moneyET = (EditText) findViewById(R.id.quotationMoneyET);
        bidCarsTitleTV = (TextView) findViewById(R.id.bidCarsTitleTV);
        bidCarsTV = (TextView) findViewById(R.id.bidCarsTV);
        remarkET = (EditText) findViewById(R.id.remarkET);
        submitTV = (TextView) findViewById(R.id.submitTV);

        // Both titles are styled by the presenter's highlightText; the money title is later set
        // back to the plain color through resetTextColor.
        moneyTitleTV.setText(((MyCarsPresenter) presenter).highlightText(moneyTitleTV.getText().toString().trim()));
        bidCarsTitleTV.setText(((MyCarsPresenter) presenter).highlightText(bidCarsTitleTV.getText().toString().trim()));

        // In requote mode the car field shows the given plate, loses its drawables and gets no
        // click listener, so the car dialog cannot be opened.
        if(isRequotate){
            bidCarsTV.setCompoundDrawables(null, null, null, null);
            bidCarsTV.setText(plateNumber);
        }else{
            bidCarsTV.setOnClickListener(this);
        }

        submitTV.setOnClickListener(this);
        addMoneyWatcher(moneyET);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showItems(List<MyCarsBean.MyCarsItemBean> items) {
        // Fills the list in place so the adapter built in onClick, which holds this same list,
        // shows the new cars.
        cars.clear();
        cars.addAll(items);
        carsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoItems() {
        // With no cars to choose from, the screen closes.
        finish();
    }

    @Override
    public void setButtonColor(int rgb) {
        submitTV.setTextColor(rgb);
    }

    public void refreshSubmitState() {
        String money = moneyET.getText().toString().trim();
        // This local shadows the field: it is the car field's current text, which stays blank
        // until a car is shown there.
        String plateNumber = bidCarsTV.getText().toString().trim();
        ((MyCarsPresenter) presenter).updateButtonState(money, plateNumber);
    }

    @Override
    public void setButtonEnabled(boolean bEnable) {
        submitTV.setEnabled(bEnable);
    }

    public void resetTextColor(TextView textView) {
        textView.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
    }

    protected MyCarsPresenter newPresenter() {
        return new MyCarsPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.leftLL) {
            finish();
        } else if (i == R.id.bidCarsTV) {
            // A fresh list and adapter are made on every tap, so any earlier dialog choice is
            // discarded.
            cars = new LinkedList<MyCarsBean.MyCarsItemBean>();
            ((MyCarsPresenter) presenter).loadMyCars(batchId);
            carsAdapter = new SelectCarsAdapter(this, cars);
            carsAdapter.setListener(this);
            dialog = CommonDialogs.showRecyclerDialog(this, getString(R.string.select_cars_tips), carsAdapter,
                    getString(R.string.confirm), getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first button listener only closes the dialog.
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selections hold at most one entry (see onItemClick2), so the loop
                            // applies the first entry and returns; reaching the toast means
                            // nothing was picked.
                            Set<Map.Entry<Integer, String>> entries = carsAdapter.getSelections().entrySet();
                            for (Map.Entry<Integer, String> entry : entries) {
                                selectedCarId = entry.getValue();
                                resetTextColor(moneyTitleTV);
                                dialog.dismiss();

                                // The map key is the row position, used to look up the plate
                                // number to display.
                                MyCarsBean.MyCarsItemBean item = cars.get(entry.getKey());
                                bidCarsTV.setText(item.getPlateNumber());
                                refreshSubmitState();
                                return;
                            }

                            AppUtil.showToast(getString(R.string.please_select));
                        }
                    });
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycleViewRV);
            // The dialog's list needs a layout manager before it can lay out any rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else if (i == R.id.submitTV) {
            String money = moneyET.getText().toString().trim();
            String remark = remarkET.getText().toString().trim();

            ((MyCarsPresenter) presenter).submitQuote(batchId, selectedCarId, money, remark, orderBidId);
        }
    }

    @Override
    public void onItemClick2(int position) {
        // Toggles a single choice: tapping an unselected row clears any other choice and selects
        // it, and tapping the selected row clears everything. With {2} selected, tapping row 5
        // gives {5}, and tapping row 5 again gives {}.
        String selectedCarId = cars.get(position).getId();
        Map<Integer, String> selections = carsAdapter.getSelections();
        String selectedValue = selections.get(position);
        if (StringUtil.isBlank(selectedValue)) {
            selections.clear();
            selections.put(position, selectedCarId);
        } else {
            selections.clear();
        }
        carsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_quotation);

        setupTitleBar(0, this, getString(R.string.quote), "", null);

        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the submit button in line with the current fields each time the screen resumes,
        // including the first time it is shown.
        refreshSubmitState();
    }
}
