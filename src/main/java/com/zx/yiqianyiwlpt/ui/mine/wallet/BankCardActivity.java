/*
 * Shows one bank card's details and lets the user unbind it, with both requests keyed by the
 * relSeq string passed in the launching intent. onResume calls loadDetail, which posts request
 * 690025 and fills the TextViews through showDetail. The submit view calls unbindCard, which posts
 * 690018 and closes the screen when the server's flag is "Y". Both tasks treat status codes the
 * same way: 501 shows the server's message, 403 and 505 show nothing, other non-200 statuses show
 * server_error, and a null reply shows server_busy.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.BankCardDetailBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: 银行卡详情
 */

public class BankCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView openBankView;
    private TextView branchNameView;
    private TextView bankNumView;
    private TextView accountNameView;
    private TextView phoneView;
    private TextView submitView;

    /**
     * Identifies the card to the server; it stays null when the intent has no extras, becomes ""
     * when the extras lack the key, and is sent as is in both cases.
     */
    private String relSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        setupTitleBar(0, this, getString(R.string.bank_card), "", null);
        initViews();

        // Read during onCreate, before onResume sends relSeq in loadDetail.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            relSeq = extras.getString("relSeq", "");
        }

        initViews();

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        openBankView = (TextView) findViewById(R.id.openBankTV);
        branchNameView = (TextView) findViewById(R.id.nameBranchTV);
        bankNumView = (TextView) findViewById(R.id.nameBankNumTV);
        accountNameView = (TextView) findViewById(R.id.nameBankNameTV);
        phoneView = (TextView) findViewById(R.id.phoneNumberNameTV);
        submitView = (TextView) findViewById(R.id.submitTV);

        submitView.setOnClickListener(this);
    }

    /**
     * 显示详情
     */
    private void showDetail(BankCardDetailBean.BankCardDetailContentBean content) {
        // Fills each TextView from the matching content field; the phone view is given
        // getBillId().
        openBankView.setText(content.getBankName());
        branchNameView.setText(content.getBranchName());
        bankNumView.setText(content.getAcctNo());
        accountNameView.setText(content.getAcctName());
        phoneView.setText(content.getBillId());
    }

    /**
     * 银行卡详情
     */
    private void loadDetail() {
        new AsyncDialogTask(this) {

            private BankCardDetailBean response;

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                content.put("relSeq", relSeq);

                Map<String, Object> json = new HashMap<>();
                json.put("inCode", "690025");
                json.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                json.put("content", content);

                try {
                    // If the call throws, response stays null and onSuccess shows server_busy.
                    response = HttpManager.postRequest(BankCardActivity.this, json, BankCardDetailBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        // A 200 reply with no content leaves the fields as they were and shows no
                        // message.
                        if (response.getContent() != null) {
                            showDetail(response.getContent());
                        }

                    } else if (response.getStatus() == 403) {

                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else if (response.getStatus() == 505) {

                    } else {
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    // A null reply, from a failed or throwing request, shows server_busy rather
                    // than server_error.
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();
    }

    /**
     * 解除绑定银行卡
     */
    private void unbindCard() {
        new AsyncDialogTask(this) {

            private CommonInfoBean response;

            @Override
            public void doInBackground() {

                Map<String, Object> content = new HashMap<>();
                content.put("relSeq", relSeq);

                Map<String, Object> json = new HashMap<>();
                json.put("inCode", "690018");
                json.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                json.put("content", content);

                try {
                    response = HttpManager.postRequest(BankCardActivity.this, json, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        // A 200 reply without content ends here with no toast and keeps the screen
                        // open.
                        if (response.getContent() == null) {
                            return;
                        }
                        // Only the flag "Y" counts as success; any other value, including null,
                        // shows the failure toast and keeps the screen open.
                        if ("Y".equals(response.getContent().getFlag())) {
                            AppUtil.showToast("解除绑定成功");
                            // When started from BankCardListActivity, finishing returns there, and
                            // that screen's onResume reloads the card list.
                            finish();
                        } else {
                            AppUtil.showToast("解除绑定失败");
                        }
                    } else if (response.getStatus() == 403) {

                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else if (response.getStatus() == 505) {

                    } else {
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the details are fetched again each time.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.submitTV:
                // The tap unbinds right away, with no confirmation step.
                unbindCard();
                break;
        }
    }
}
