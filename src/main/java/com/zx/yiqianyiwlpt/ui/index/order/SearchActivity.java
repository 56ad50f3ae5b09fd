/*
 * Searches orders by keyword, keeping past search terms from SearchCandidateDao as clickable
 * candidates and paging results into a RecyclerView. A search can start from the search icon, the
 * keyboard's search action, a picked candidate, the error page, a pull-down refresh or a returning
 * activity. Each of these goes through search(), which posts the keyword and pageIndex and, in
 * onSuccess, merges the returned items into resultItems. The fields keyword, pageIndex, hasMore
 * and viewState carry state between these entry points. updateStateViews turns viewState into
 * which of the error, empty or result views is visible.
 */
package com.zx.yiqianyiwlpt.ui.index.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.CandidateAdapter;
import com.zx.yiqianyiwlpt.adapter.HistoryOrderAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderBean;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentBean;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentItemBean;
import com.zx.yiqianyiwlpt.database.CityListCallback;
import com.zx.yiqianyiwlpt.database.SearchCandidateDao;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    EditText searchETField;
    protected FrameLayout loadingPage;
    protected FrameLayout errorPage;
    protected FrameLayout emptyPage;
    SearchCandidateDao searchHistory;
    ListView candidateListView;
    CandidateAdapter candidateAdapter;
    /**
     * Results gathered across pages. A refresh clears it and a page load appends to it, and the
     * whole list is handed to resultAdapter each time.
     */
    List<NeedDealOrderContentItemBean> resultItems;
    HistoryOrderAdapter resultAdapter;
    protected PullToRefreshView pullToRefreshView;
    /**
     * Last searched term. Retry, pull refresh, paging and onActivityResult reuse it, so typed
     * searches and candidate picks assign it before calling search().
     */
    public String keyword;
    private ImageView backIcon;
    private ImageView searchIcon;
    private String selectedKeyword;
    /**
     * Copied from the last response's isHasNext. The footer refresh only requests another page
     * while it is true.
     */
    private boolean hasMore = false;
    /**
     * A new search (refresh) starts at 1. Footer load only increments it when hasMore is true.
     */
    private int pageIndex = 1;
    /**
     * Selects the visible panel in updateStateViews: 3 shows the error page, 4 the empty page and
     * 5 the result list. Starting at 5 keeps the list shown before any response arrives.
     */
    private int viewState = 5;

    private RecyclerView resultRecyclerView;

    /**
     * Binds views and wires the listeners. It calls searchHistory.loadRecentCandidates, so
     * onCreate must set searchHistory first. resultItems and resultAdapter are created afterwards,
     * which works because the listeners only touch them when an event fires.
     */
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.leftIV);
        backIcon.setOnClickListener(this);
        searchETField = (EditText) findViewById(R.id.searchET);
        searchIcon = (ImageView) findViewById(R.id.searchIV);
        candidateListView = (ListView) findViewById(R.id.candidateLV);
        resultRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        errorPage = (FrameLayout) findViewById(R.id.pageError);
        loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                keyword = searchETField.getText().toString().trim();
                //输入无效字符，直接返回
                if(StringUtil.isBlank(keyword)) {
                    return;
                }
                // Stores the term in the history before searching, and hides the candidate list so
                // the results can take its place.
                searchHistory.insertCandidate(keyword);
                candidateListView.setVisibility(View.GONE);
                search(keyword, true);
            }
        });
        searchETField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    keyword = searchETField.getText().toString().trim();
                    //输入无效字符，直接返回
                    if(StringUtil.isBlank(keyword)) {
                        // Returning false leaves the editor action unconsumed, so the key's
                        // default handling still applies.
                        return false;
                    }
                    searchHistory.insertCandidate(keyword);
                    candidateListView.setVisibility(View.GONE);
                    search(keyword, true);
                    handled = true;
                }
                return handled;
            }
        });
        searchETField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(final Editable s) {
                // Only a cleared field switches back to the history list and reloads the
                // candidates. Other edits change nothing until a search is submitted.
                if (s.length() == 0) {
                    resultRecyclerView.setVisibility(View.GONE);
                    candidateListView.setVisibility(View.VISIBLE);
                    searchHistory.loadRecentCandidates(new CityListCallback() {
                        @Override
                        public void onCitiesLoaded(List<String> cities) {
                            candidateAdapter.updateItems(cities, true);
                        }
                    });
                }
            }
        });
        // The first history load builds candidateAdapter. Later reloads in afterTextChanged go
        // through updateItems on this same adapter.
        searchHistory.loadRecentCandidates(new CityListCallback() {
            @Override
            public void onCitiesLoaded(List<String> cities) {
                candidateAdapter = new CandidateAdapter(SearchActivity.this, cities);
                candidateListView.setAdapter(candidateAdapter);
            }
        });
        candidateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                candidateListView.setVisibility(View.GONE);
                // Sets both selectedKeyword and keyword: the error-page retry, pull refresh and
                // paging use keyword.
                selectedKeyword = candidateAdapter.getItem(position);
                keyword = candidateAdapter.getItem(position);
                search(selectedKeyword, true);
                // Setting the text fires afterTextChanged, but the text is not empty, so the
                // candidate list stays hidden. setSelection then moves the cursor to the end of
                // the term.
                searchETField.setText(selectedKeyword);
                searchETField.setSelection(selectedKeyword.length());
            }
        });
        errorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keyword is assigned by both typed searches and picked history items.
                search(keyword, true);
            }
        });

        //给标题栏设置刷新的监听
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView
                .OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                //重置下拉刷新组件状态
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        search(keyword, true);
                        pullToRefreshView.onHeaderRefreshComplete();
                    }
                }, 1000);
            }
        });

        //给内容栏设置刷新
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重置上拉加载更多组件状态
                        if(hasMore) {
                            // pageIndex is raised before search(keyword, false) so the request
                            // reads the next page. For example, after page 2 with hasMore true,
                            // page 3 is requested and its items are appended.
                            pageIndex++;
                            search(keyword, false);
                        }
                        else {
                            // Without more pages, pageIndex is left unchanged and no request is
                            // sent.
                            AppUtil.showToast(getString(R.string.no_data));
                        }
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The loading page is hidden on every call. The other three panels switch between VISIBLE and
     * INVISIBLE, so hidden ones keep their layout space.
     */
    private void updateStateViews() {
        loadingPage.setVisibility(View.GONE);
        errorPage.setVisibility(viewState == 3 ? View.VISIBLE : View.INVISIBLE);
        emptyPage.setVisibility(viewState == 4 ? View.VISIBLE : View.INVISIBLE);
        resultRecyclerView.setVisibility(viewState == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * refresh=true drops earlier results before adding the response; false appends to them. The
     * request body carries inCode, tokenId and the searchStr and page content.
     */
    public void search(final String keyword, final boolean refresh) {
        // A refresh always restarts at page 1, whatever pageIndex the caller left behind.
        if (refresh) {
            pageIndex = 1;
        }
        // doInBackground builds the request and stores the result in the response field,
        // getMessage supplies the progress text, and onSuccess applies the outcome to the list and
        // the panels.
        new AsyncDialogTask(SearchActivity.this) {
            @Override
            public void doInBackground() {
                Map<String, Object> dataMap = new HashMap<>();
                // Uses the keyword parameter, which shadows the field of the same name.
                dataMap.put("searchStr", keyword);
                dataMap.put("page", pageIndex);
                Map<String, Object> controlMap = new HashMap<>();
                controlMap.put("inCode", "620045");
                controlMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                controlMap.put("content", dataMap);
                try {
                    // On an exception, response stays null, so onSuccess skips all status handling;
                    // a refresh then shows the error page.
                    response = HttpManager.postRequest(SearchActivity.this, controlMap, NeedDealOrderBean.class, true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public String getMessage() {
                return SearchActivity.this.getString(R.string.searching);
            }

            // Filled by doInBackground and read by onSuccess. It stays null when postRequest
            // throws.
            public NeedDealOrderBean response;
            @Override
            public void onSuccess() {
                //清空往期数据
                if(refresh) {
                    resultItems.clear();
                    // Presetting the error state means a refresh whose response is null or whose
                    // status is not 200 ends on the error page. For example, status 501 shows the
                    // server message in a toast and then the error page. Page loads keep their
                    // previous state on such failures.
                    viewState = 3;
                }
                if(response != null) {
                    if(response.getStatus() == 200) {
                        NeedDealOrderContentBean nextResponse = response.getContent();
                        //返回了数据：
                        if (nextResponse != null) {
                            // hasMore follows every 200 response with content, including ones that
                            // carry no items.
                            hasMore = nextResponse.isHasNext();
                            List<NeedDealOrderContentItemBean> affiliatedOrders = response.getContent().getItems();
                            //如果拿到数据
                            if(affiliatedOrders.size() > 0) {
                                resultItems.addAll(affiliatedOrders);
                                // The full gathered list is passed each time. The redraw itself
                                // happens through notifyDataSetChanged at the end of onSuccess.
                                resultAdapter.setData(resultItems);
                                viewState = 5;
                            }
                            //否则
                            else {
                                // An empty page only shows the empty panel when nothing has been
                                // gathered. For example, an empty page 3 after 40 items keeps the
                                // list visible.
                                viewState = resultItems.isEmpty() ? 4 : 5;
                            }
                        }
                        else {
                            // A missing content object selects the empty panel whether or not this
                            // was a refresh, which also makes any earlier results invisible.
                            viewState = 4;
                        }
                    }
                    else if(response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    }
                    else {
                        AppUtil.showToastRes(R.string.server_busy);
                    }
                }
                //更新状态布局的显示
                updateStateViews();
                //刷新列表数据
                resultAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result triggers a page-1 search. When no keyword has been set
        // yet, the raw, untrimmed field text is used.
        if(StringUtil.isBlank(keyword)) {
            keyword = searchETField.getText().toString();
        }
        search(keyword, true);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, and it closes the activity.
        switch (v.getId()) {
            case R.id.leftIV:
                finish();
                break;
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // searchHistory must exist before initViews, which loads the history candidates from it.
        searchHistory = SearchCandidateDao.getInstance(this);
        initViews();
        resultItems = new ArrayList<>();
        resultAdapter = new HistoryOrderAdapter(SearchActivity.this, SearchActivity.this);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        resultRecyclerView.setAdapter(resultAdapter);
    }
}
