/*
 * Lists the user's bank cards fetched with request 690019 and serves two roles, chosen by the
 * "type" extra. With type "1", a tapped card's name, number, bank and relSeq go back to the caller
 * through setResult and the screen closes. Otherwise a tap opens BankCardActivity for that card's
 * relSeq, and the add-card row starts BindBankActivity. onResume and a tap on the error layout
 * clear cardList and call loadCards, whose onSuccess appends the reply to cardList, sets viewState
 * and calls updateViewState.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.BankCardAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.BankCardBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 银行卡
 */
public class BankCardListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshView refreshView;
    private FrameLayout errorLayout;
    private LinearLayout addCardLayout;
    private RecyclerView recyclerView;

    private BankCardAdapter adapter;
    /**
     * "1" selects picker mode; any other value, including the default "", selects browsing mode.
     */
    private String type = "";

    /**
     * Cards from the latest load; the click handler indexes it by position in both modes.
     */
    private List<BankCardBean.BankCardContentBean> cardList;

    /**
     * Starts at 0, which matches none of the constants; onResume sets LOADING before the first
     * updateViewState.
     */
    private int viewState;

    private static final int VIEW_STATE_LOADING = 0x1;
    private static final int VIEW_STATE_ERROR = 0x3;
    private static final int VIEW_STATE_EMPTY = 0x4;
    private static final int VIEW_STATE_HAS_DATA = 0x5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type", "");
        }
        setupTitleBar(0, this, getString(R.string.bank_card), "", null);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        addCardLayout = (LinearLayout) findViewById(R.id.addPaymentMethodLL);
        cardList = new ArrayList<>();
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        errorLayout = (FrameLayout) findViewById(R.id.pageError);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        initRecyclerView();
        errorLayout.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
    }

    /**
     * 初始化Recycler
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankCardAdapter(this);
        recyclerView.setAdapter(adapter);
        errorLayout.setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.bankCardItemRL:
                        // Picker mode: the caller receives the card's fields in the result intent
                        // along with RESULT_OK.
                        if ("1".equals(type)) {
                            Intent intent = new Intent();
                            intent.putExtra("acctName", cardList.get(position).getAcctName());
                            intent.putExtra("acctNo", cardList.get(position).getAcctNo());
                            intent.putExtra("bankName", cardList.get(position).getBankName());
                            intent.putExtra("relSeq", cardList.get(position).getRelSeq());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(BankCardListActivity.this, BankCardActivity.class);
                            intent.putExtra("relSeq",cardList.get(position).getRelSeq());
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
    }

    /**
     * 视图状态
     */
    private void updateViewState() {
        // Only the error layout and the list are switched, so LOADING and EMPTY both hide the two
        // and show neither.
        errorLayout.setVisibility(viewState == VIEW_STATE_ERROR ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(viewState == VIEW_STATE_HAS_DATA ? View.VISIBLE : View.GONE);
    }

    /**
     * 请求列表
     */
    private void loadCards() {
        new AsyncDialogTask(this) {

            private BankCardBean response;

            @Override
            public void doInBackground() {
                // The request sends an empty content map, so it carries no paging or filter.
                Map<String, Object> content = new HashMap<>();

                Map<String, Object> json = new HashMap<>();
                json.put("inCode", "690019");
                json.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                json.put("content", content);
                try {
                    response = HttpManager.postRequest(BankCardListActivity.this, json, BankCardBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    // A 200 reply with null content goes to the last branch; its status is not
                    // 500, so server_busy is shown along with the error layout.
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        List<BankCardBean.BankCardContentBean> items = response.getContent().getItems();
                        if (items != null && items.size() > 0) {
                            // Appends to cardList, which callers clear before loadCards, so each
                            // load replaces the rows rather than adding to them.
                            cardList.addAll(items);
                            adapter.setData(cardList);
                            viewState = VIEW_STATE_HAS_DATA;
                        } else {
                            // With no cards, the list is hidden, and because updateViewState has
                            // no empty view, the error layout is hidden too.
                            viewState = VIEW_STATE_EMPTY;
                        }
                        addCardLayout.setVisibility(View.VISIBLE);
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                        addCardLayout.setVisibility(View.GONE);
                        viewState = VIEW_STATE_ERROR;
                    } else {
                        AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                        addCardLayout.setVisibility(View.GONE);
                        viewState = VIEW_STATE_ERROR;
                    }
                    updateViewState();
                    adapter.notifyDataSetChanged();
                } else {
                    // A null reply, from a failed or throwing request, shows the error layout
                    // without a toast.
                    viewState = VIEW_STATE_ERROR;
                    updateViewState();
                }
                // Runs after every branch and overrides the add-card visibility set above: hidden
                // in picker mode and shown otherwise, even after an error.
                if ("1".equals(type)) {
                    addCardLayout.setVisibility(View.GONE);
                } else {
                    addCardLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftLL:
                finish();
                break;
            // Opens the bind screen without waiting for a result; onResume reloads the list when
            // this screen comes back to the front.
            case R.id.addPaymentMethodLL:
                // 添加银行卡
                startActivity(new Intent(this, BindBankActivity.class));
                break;
            case R.id.pageError:
                // LOADING hides both the error layout and the list while the list is cleared and
                // fetched again.
                viewState = VIEW_STATE_LOADING;
                updateViewState();
                cardList.clear();
                loadCards();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate; clearing before loadCards keeps the appended reply from
        // stacking on old rows.
        viewState = VIEW_STATE_LOADING;
        updateViewState();
        cardList.clear();
        loadCards();
    }
}
