/*
 * Loads order statistics from the server and shows the day, month and year order counts and
 * amounts. onCreate sets the layout and title bar, looks up the six text views and then starts one
 * background request. AsyncDialogTask runs doInBackground, which posts the request and keeps the
 * parsed reply in a field; onSuccess then reads that reply and either fills the views or shows a
 * toast. The title bar's left area closes the screen.
 */
package com.zx.yiqianyiwlpt.ui.index.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.StatisBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity passes itself to setupTitleBar as the click listener, so onClick below receives the
 * title bar taps.
 */
public class StatisActivity extends BaseActivity implements View.OnClickListener {

    private TextView dayOrderCountView;
    private TextView dayOrderAmountView;
    private TextView monthOrderCountView;
    private TextView monthOrderAmountView;
    private TextView yearOrderCountView;
    private TextView yearOrderAmountView;

    /**
     * Must run after setContentView, or findViewById has no layout to search and every field stays
     * null.
     */
    private void initViews() {
        dayOrderCountView = (TextView) findViewById(R.id.dayTV);
        dayOrderAmountView = (TextView) findViewById(R.id.dayMoneyTV);
        monthOrderCountView = (TextView) findViewById(R.id.monthTV);
        monthOrderAmountView = (TextView) findViewById(R.id.monthMoneyTV);
        yearOrderCountView = (TextView) findViewById(R.id.yearTV);
        yearOrderAmountView = (TextView) findViewById(R.id.yearMoneyTV);
    }

    /**
     * Counts are appended to a fixed label, so a todayOrderNum of 12 shows "本日运作订单:12"; amounts
     * are passed through StringUtil.formatCents.
     */
    private void showStatisContent(StatisBean.StatisContentBean contentBean) {
        dayOrderCountView.setText("本日运作订单:" + contentBean.getTodayOrderNum());
        dayOrderAmountView.setText(StringUtil.formatCents(contentBean.getTodayOrderAmount()));

        monthOrderCountView.setText("本月运作订单:" + contentBean.getMonthOrderNum());
        monthOrderAmountView.setText(StringUtil.formatCents(contentBean.getMonthOrderAmount()));

        yearOrderCountView.setText("年度运作订单:" + contentBean.getYearOrderNum());
        yearOrderAmountView.setText(StringUtil.formatCents(contentBean.getYearOrderAmount()));
    }

    private void loadStatis() {
        new AsyncDialogTask(this) {
            // Written by doInBackground and read by onSuccess; it stays null when postRequest
            // throws.
            private StatisBean result;

            @Override
            public void onSuccess() {
                // A null result means the request threw in doInBackground. server_busy is shown then,
                // and the views keep their layout text.
                if (result == null) {
                    AppUtil.showToastRes(R.string.server_busy);
                } else {
                    // A 200 reply with null content fails this test, is not 501 or 500, and so
                    // ends in the server_busy toast.
                    if (result.getStatus() == 200 && result.getContent() != null) {
                        showStatisContent(result.getContent());
                    } else if (result.getStatus() == 501) {
                        // For 501 the server's own message text is shown.
                        AppUtil.showToast(result.getMessage());
                    } else {
                        // Any other status, such as 404, shows server_busy; only 500 gets
                        // server_error.
                        AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                    }
                }
            }

            @Override
            public void doInBackground() {
                // The request body carries an empty map under "content"; only inCode and tokenId
                // carry values.
                Map<String, Object> contentMap = new HashMap<>();
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "601041");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", contentMap);

                try {
                    result = HttpManager.postRequest(StatisActivity.this, requestMap, StatisBean.class, true);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statis);
        setupTitleBar(0, this, "数据统计", "", null);
        initViews();

        // Started after initViews because onSuccess writes into the views that it assigns.
        loadStatis();
    }

    @Override
    protected void onResume() {
        // Statistics load only in onCreate, so returning to this screen does not refresh them.
        super.onResume();
    }
}
