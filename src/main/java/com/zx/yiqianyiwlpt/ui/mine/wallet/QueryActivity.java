/*
 * Collects search filters: a date range, a logistics company and a line name. It keeps them in the
 * "information_query" SharedPreferences so the form reopens filled in, and returns them to the
 * caller as a result. The "type" extra picks which of the three filter rows are shown. Submitting
 * saves the fields, turns the picked date texts into dash-separated dates with a midnight time,
 * and finishes with RESULT_OK. The confirmTV button instead clears the saved and shown values and
 * stays open.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.widget.datepicker.DateNumberPicker;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

/**
 * 搜索界面
 */
public class QueryActivity extends BaseActivity implements View.OnClickListener {
    private TextView                  sCarTimeView;
    private EditText logisticsCompanyInput,lineNameInput;
    private TextView                  submitView, confirmView;
    private RelativeLayout sCarTimeLayout,logisticsCompanyLayout,lineNameLayout;
    private  LayoutDialog datePickerDialog;
    private DateNumberPicker noDayPicker,yesDayPicker;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * sCarTime is the shown range text "start,end", while selectedStartText and selectedEndText
     * keep the raw picker texts that are converted on submit.
     */
    private String    sCarTime, logisticsCompany,lineName, selectedStartText,selectedEndText;
    private String type="";
    /*格式化时间*/
    private String formatDate(String date){
        // Replaces the year and month characters with "-" and drops the day character, so "Y年M月D日"
        // becomes "Y-M-D". A blank or null input is returned unchanged.
        String reDate = date;
        if(!StringUtil.isBlank(date)) {
            reDate = date.replace("年","-")
                    .replace("月","-")
                    .replace("日", "");
        }
        return reDate;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The same preference file holds all five filter keys across visits; the editor is kept
        // for use in onClick.
        preferences = getSharedPreferences("information_query", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        Bundle bundle = getIntent().getExtras();
        // With no extras, type stays "", no branch below matches, and the rows keep their layout
        // visibility.
        if(bundle!=null){
            type = bundle.getString("type");
        }
        sCarTime = preferences.getString("sCarTime", "");
        logisticsCompany= preferences.getString("logisticsCompany", "");
        lineName= preferences.getString("lineName", "");
        selectedStartText = preferences.getString("selectedSText", "");
        selectedEndText = preferences.getString("selectedEText", "");
        sCarTimeView = (TextView) findViewById(R.id.sCarTimeTV);
        logisticsCompanyInput = (EditText) findViewById(R.id.logisticsCompanyET);
        lineNameInput = (EditText) findViewById(R.id.lineNameET);
        submitView = (TextView) findViewById(R.id.submitTV);
        sCarTimeLayout = (RelativeLayout) findViewById(R.id.sCarTimeRL);
        logisticsCompanyLayout = (RelativeLayout) findViewById(R.id.logisticsCompanyRL);
        lineNameLayout = (RelativeLayout) findViewById(R.id.lineNameRL);
        confirmView = (TextView) findViewById(R.id.confirmTV);
        sCarTimeView.setText(sCarTime);
        logisticsCompanyInput.setText(logisticsCompany);
        lineNameInput.setText(lineName);
        sCarTimeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Types "1" and "3" show all three rows, "2" only the company row, and "4" the date and
        // line rows; any other value leaves the layout defaults.
        if("1".equals(type)){
            sCarTimeLayout.setVisibility(View.VISIBLE);
            logisticsCompanyLayout.setVisibility(View.VISIBLE);
            lineNameLayout.setVisibility(View.VISIBLE);
        }else if("2".equals(type)){
            sCarTimeLayout.setVisibility(View.GONE);
            logisticsCompanyLayout.setVisibility(View.VISIBLE);
            lineNameLayout.setVisibility(View.GONE);
        }else if("3".equals(type)){
            sCarTimeLayout.setVisibility(View.VISIBLE);
            logisticsCompanyLayout.setVisibility(View.VISIBLE);
            lineNameLayout.setVisibility(View.VISIBLE);
        }else if("4".equals(type)){
            sCarTimeLayout.setVisibility(View.VISIBLE);
            logisticsCompanyLayout.setVisibility(View.GONE);
            lineNameLayout.setVisibility(View.VISIBLE);
        }
    }
    /*初始化时间选择器*/
    private void initDatePicker(){
        // Must run right after datePickerDialog is assigned, since it reads that dialog's content
        // view.
        View contentView = datePickerDialog.getContentView();
        TextView cancelTV = (TextView) contentView.findViewById(R.id.cancelTV);
        TextView confirmTV = (TextView) contentView.findViewById(R.id.confirmTV);
        noDayPicker = (DateNumberPicker) contentView.findViewById(R.id.noDayNumberPicker);
        yesDayPicker = (DateNumberPicker) contentView.findViewById(R.id.yesDayNumberPicker);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datePickerDialog==null||!datePickerDialog.isShowing()){
                    return;
                }
                datePickerDialog.dismiss();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickerDialog == null || !datePickerDialog.isShowing()) {
                    return;
                }
                // Stores both picker texts, shows them joined as "start,end", then drops the
                // dialog reference.
                selectedStartText = noDayPicker.getSelectedText();
                selectedEndText = yesDayPicker.getSelectedText();
                sCarTimeView.setText(selectedStartText + "," + selectedEndText);
                datePickerDialog.dismiss();
                datePickerDialog = null;
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sCarTimeTV:
                // Each tap builds a new picker dialog and rewires its buttons through
                // initDatePicker.
                datePickerDialog = CityPickDialogs.showCityPickDialog(this, R.layout.dialog_two_date_single_pick);
                initDatePicker();
                break;
            case R.id.submitTV:
                // Reads the current texts and saves all five keys with commit, which writes
                // synchronously before the result is built.
                sCarTime = sCarTimeView.getText().toString().trim();
                logisticsCompany = logisticsCompanyInput.getText().toString().trim();
                lineName = lineNameInput.getText().toString().trim();
                preferencesEditor.putString("sCarTime", sCarTime);
                preferencesEditor.putString("logisticsCompany", logisticsCompany);
                preferencesEditor.putString("lineName", lineName);
                preferencesEditor.putString("selectedSText", selectedStartText);
                preferencesEditor.putString("selectedEText",selectedEndText);
                preferencesEditor.commit();
                Intent i = new Intent();
                String dateStart, dateEnd;
                // Only the start text is checked; when it is blank, both dates are sent as "". A
                // start of "Y年M月D日" is sent as "Y-M-D 00:00:00".
                if (StringUtil.isBlank(selectedStartText)) {
                    dateStart = "";
                    dateEnd = "";
                } else {
                    dateStart = formatDate(selectedStartText) + " 00:00:00";
                    dateEnd =  formatDate(selectedEndText) + " 00:00:00";
                }
                i.putExtra("selectedSText", dateStart);
                i.putExtra("selectedEText", dateEnd);
                i.putExtra("logisticsCompany", logisticsCompany);
                i.putExtra("lineName", lineName);
                // There is no break after this, so control falls into the leftLL case and finish
                // closes the screen after the result is set.
                setResult(RESULT_OK, i);
            case R.id.leftLL:
                finish();
                break;
            case R.id.confirmTV:
                // Clears the saved preferences, the fields and the shown texts, and leaves the
                // screen open with no result set.
                preferencesEditor.putString("sCarTime", "");
                preferencesEditor.putString("logisticsCompany", "");
                preferencesEditor.putString("lineName", "");
                preferencesEditor.putString("selectedSText", "");
                preferencesEditor.putString("selectedEText","");
                preferencesEditor.commit();
                sCarTime = "";
                logisticsCompany = "";
                lineName = "";
                selectedStartText = "";
                selectedEndText = "";
                sCarTimeView.setText("");
                logisticsCompanyInput.setText("");
                lineNameInput.setText("");
                    break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        setupTitleBar(0, this, "查询", "", null);
        initViews();
    }
}
