/*
 * Lists the signed-in user's friends in letter sections so that one driver can be picked for the
 * order named in the launching intent. Each resume, pull gesture or tap on the error page clears
 * friendList and calls loadFriendList. Its onResult copies the items through toSortableList, sorts
 * them, installs a new FriendListAdapter and sets pageState, which updatePageState turns into view
 * visibility. Tapping a driver opens a confirm dialog or a reason grid, depending on the order
 * state. The choice goes to ExceptionReportRequest.reportException, and onSuccess closes the
 * screen when the returned flag is "Y".
 */
package com.zx.yiqianyiwlpt.ui.friendmanage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.selectcars.GridAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.FriendManageBean;
import com.zx.yiqianyiwlpt.bean.FriendManageContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.ExceptionReportCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.ExceptionReportRequest;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.goodfriend.CharacterParser;
import com.zx.yiqianyiwlpt.widget.goodfriend.FriendListAdapter;
import com.zx.yiqianyiwlpt.widget.goodfriend.SideBar;
import com.zx.yiqianyiwlpt.widget.goodfriend.SortLettersComparator;
import com.zx.yiqianyiwlpt.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择好友
 */

public class SelectFriendActivity extends BaseActivity implements View.OnClickListener,ExceptionReportCallback,PullToRefreshListView.OnHeaderPrepareToRefreshListener,
        PullToRefreshListView.OnFooterRefreshListener, PullToRefreshListView.OnFooterPrepareToRefreshListener, PullToRefreshListView.OnHeaderRefreshListener {
    /**
     * Row positions from item clicks index straight into friendList, so every adapter set on this
     * view must be built from the current friendList.
     */
    private ListView listView;
    private TextView curAlphaTextView;
    private SideBar sideBar;
    private String logTag = "FriendManageFragment";
    private RelativeLayout addNewFriendLayout;
    private FriendListAdapter friendAdapter;
    private CharacterParser characterParser;
    /**
     * At most one of these three views, or listView, is made visible by updatePageState.
     */
    private FrameLayout errorPage, loadingPage, emptyPage;
    private PullToRefreshListView pullRefreshListView;
    /**
     * Backs the adapter, the sidebar jump and click lookups; each successful load or filter
     * replaces it with a new sorted list, so any reference taken earlier goes stale.
     */
    private List<FriendManageContentBean> friendList = null;
    private SortLettersComparator pinyinComparator;
    private ImageView searchImageView;
    private EditText searchEditText;
    private String searchText;// 筛选好友
    /**
     * Read by updatePageState: 0 or 1 shows the loading page, 3 the error page, 4 the empty page
     * and 5 the list; any other value hides all four.
     */
    private int pageState = 0;
    /**
     * Chooses the request that loadData builds: "2" sends a search string, while any other value,
     * including the initial null, asks for the friend list; onResult sets it to "1".
     */
    private String requestType;
    private String orderId;
    /**
     * "3" sends a tapped driver to the plain confirm dialog and "4" to the reason grid; with other
     * values a tap does nothing unless isReceive is "1".
     */
    private String orderState;// 选择好友时需要的订单状态
    private ExceptionReportRequest orderPresenter;
    private String isReceive;// 是否待接收
    private StaticDataDbUtil localCacheManager;
    /**
     * Held in a field so that the dialog's own listeners and getSelectAdapter can reach it after
     * it is shown.
     */
    private Dialog gridDialog;
    /**
     * Titles shown in the reason grid, indexed by grid position; cachedMap turns a chosen title
     * back into the code that is sent with the report.
     */
    private ArrayList<String> cachedKeyList;
    private HashMap<String, String> cachedMap;
    /**
     * Held so that both of the confirm dialog's listeners can dismiss it.
     */
    private Dialog confirmDialog;

    /**
     * Only wires views and reads cached data; the first load happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        setupTitleBar(0, this, "选择好友", "", null);
        // The activity is both the context and the callback, so report results return to onSuccess
        // and onFailure.
        orderPresenter=new ExceptionReportRequest(this, this);
        localCacheManager=StaticDataDbUtil.getInstance(this);
        // Both lookups use code-name group "1", so every title in the list can also be a key of
        // the map.
        cachedKeyList = new ArrayList<>(localCacheManager.getCodeNameList("1"));
        cachedMap = localCacheManager.getCodeNameValueMap("1");

        readIntentExtras();
        initSideBarAndList();
    }

    /**
     * With no extras the three fields stay null, and the equals checks in the click handler then
     * match nothing.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderState = bundle.getString("orderState", "");
            orderId = bundle.getString("orderId", "");
            isReceive = bundle.getString("isReceive", "");
        }
    }




    /**
     * Builds a new bean for each input item, copying the display fields and adding a sort letter.
     * The letter is the first character of characterParser.convert(driverName), upper-cased, and
     * it is kept only if it is A to Z; otherwise it is "#".
     */
    private List<FriendManageContentBean> toSortableList(ArrayList<FriendManageContentBean> quotedList) {
        List<FriendManageContentBean> list = new ArrayList<>();
        FriendManageContentBean item = null;
        for (int i = 0; i < quotedList.size(); i++) {
            item = new FriendManageContentBean();
            item.setDriverName(quotedList.get(i).getDriverName());
            item.setCityName(quotedList.get(i).getCityName());
            item.setCountyName(quotedList.get(i).getCountyName());
            item.setDriverBill(quotedList.get(i).getDriverBill());
            item.setDriverId(quotedList.get(i).getDriverId());
            item.setHeadImgPicFullUrl(quotedList.get(i)
                    .getHeadImgPicFullUrl());
            item.setId(quotedList.get(i).getId());
            item.setProvinceName(quotedList.get(i).getProvinceName());
            item.setUserId(quotedList.get(i).getUserId());
            item.setVehicleAddress(quotedList.get(i).getVehicleAddress());
            item.setVehicleModelName(quotedList.get(i)
                    .getVehicleModelName());
            item.setVehicleTypeName(quotedList.get(i).getVehicleTypeName());
            String pinyin = null;
            // A blank name leaves pinyin null; the blank check repeated below short-circuits
            // before pinyin.matches is called, so a blank name gets "#" without a null
            // dereference.
            if (!StringUtil.isBlank(quotedList.get(i).getDriverName())) {
                pinyin = characterParser
                        .convert(quotedList.get(i).getDriverName())
                        .substring(0, 1).toUpperCase();
            }
            // Example: if convert returns a string that starts with "l", the letter is "L"; if it
            // starts with a digit, or the name is blank, the letter is "#".
            String sortString = "#";
            if (!StringUtil.isBlank(quotedList.get(i).getDriverName())
                    && pinyin.matches("[A-Z]")) {
                sortString = pinyin.toUpperCase();
            } else {
                sortString = "#";
            }
            item.setSortLetters(sortString);
            list.add(item);
        }
        return list;
    }

    /**
     * Used for orders in state "4": the tapped grid cell is held in the grid adapter's selected
     * map, and only the second button listener sends it.
     */
    private void showOrderSelectDialog(final String driverId, final String callCargoName) {
        gridDialog = CommonDialogs.showExceptionTypeGridDialog(this, cachedKeyList, getString(R.string.confirm_change_order_tips) + callCargoName + "?", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                // Single-choice toggle. With the map at {2:"A"}, tapping position 2 reads "A",
                // clears the map and puts nothing back, so nothing is selected. Tapping position 5
                // instead clears the map and stores {5: cachedKeyList.get(5)}.
                Map<Integer, String> usageSelectTextMap = getSelectedTexts();
                String currentItem = usageSelectTextMap.get(i);
                String currentContent = cachedKeyList.get(i);
                usageSelectTextMap.clear();

                if (StringUtil.isBlank(currentItem)) {
                    usageSelectTextMap.put(i, currentContent);
                }

                LogUtil.logDebug(logTag, "usageSelectTextMap:" + usageSelectTextMap.toString());
                // Redraws the grid so the cells show the new selection.
                getSelectAdapter().notifyDataSetChanged();
            }
        }, AppUtil.getString2(R.string.confirm), AppUtil.getString2(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedTitle = "";
                String selectedValue = "";
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                Map.Entry<Integer, String> entry = null;
                // Only the first entry is used, because the loop breaks after one report; the
                // toggle above leaves at most one entry anyway.
                for (Iterator<Map.Entry<Integer, String>> iterator = getSelectedTexts().entrySet().iterator(); iterator.hasNext(); ) {
                    entry = iterator.next();
                    selectedTitle = entry.getValue();
                    // The title maps back to its code through cachedMap, and that code is the
                    // reason sent along with driverId and orderId.
                    selectedValue = cachedMap.get(selectedTitle);
                    sb.append(selectedValue);
                    sb1.append(selectedTitle);
                    orderPresenter.reportException(driverId,orderId,selectedValue);
                    gridDialog.dismiss();
                    break;
                }
                // entry is still null only when the map was empty; the dialog then stays open and
                // a prompt toast is shown.
                if (entry == null) {
                    AppUtil.showToast(getString(R.string.please_select));
                }
            }
        });
    }
    private Map<Integer, String> getSelectedTexts() {
        return getSelectAdapter().getSelectedMap();
    }

    /**
     * Works only while gridDialog holds a layout with R.id.gridView backed by a GridAdapter;
     * otherwise the lookup or the cast fails.
     */
    private GridAdapter getSelectAdapter() {
        return (GridAdapter) ((GridView) gridDialog.findViewById(R.id.gridView)).getAdapter();
    }

    /**
     * initViews must run first, because it creates friendList and finds listView, and the
     * listeners below use both.
     */
    private void initSideBarAndList() {
        initViews();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new SortLettersComparator();

        sideBar = (SideBar) findViewById(R.id.sidebar);
        curAlphaTextView = (TextView) findViewById(R.id.curAlphaTV);
        sideBar.setTextView(curAlphaTextView);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (null != friendList && friendList.size() > 0) {
                    // Uses the first character of the touched letter; -1 means no friend is in
                    // that section, and the list stays where it is.
                    int position = friendAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes friendList directly, which relies on the adapter showing
                // the same list in the same sorted order.
                final String driverId = friendList.get(position).getDriverId();
                final String callCargoName = friendList.get(position).getDriverName();
                // This branch is tested first, so an order in state "4" whose isReceive is "1"
                // still gets the plain confirm dialog, and its report carries an empty reason.
                if ("3".equals(orderState) || "1".equals(isReceive)) {
                    confirmDialog = CommonDialogs.showWarmTipsDialog(SelectFriendActivity.this, getString(R.string.confirm_change_order_tips) + callCargoName + "?", getString(R.string.confirm), getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    orderPresenter.reportException(driverId, orderId, "");
                                }
                            });
                } else if ("4".equals(orderState)) {
                    showOrderSelectDialog(driverId, callCargoName);
                }
            }
        });
    }

    /**
     * Narrows the shown friendList to drivers whose bill contains the search text as a
     * case-sensitive substring. Because it filters the list already on screen, a second search
     * narrows the first result further. The full list returns only after a reload from a refresh,
     * the error page or onResume. Blank text returns early and leaves the list as it is.
     */
    private void filterFriends() {
        searchText = searchEditText.getText().toString().toString();
        if (StringUtil.isBlank(searchText)) return;
        List<FriendManageContentBean> filterList = new ArrayList();
        pageState = 1;
        FriendManageContentBean item = null;
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getDriverBill()
                    .contains(searchText)) {
                item = new FriendManageContentBean();
                item = friendList.get(i);
                filterList.add(item);
            }
        }
        // filterList holds the same beans as friendList, so they are gathered before the clear;
        // toSortableList then makes new beans and recomputes their sort letters.
        friendList.clear();
        friendList.addAll(filterList);
        friendList = toSortableList((ArrayList<FriendManageContentBean>) friendList);
        // 根据a-z进行排序源数据
        Collections.sort(friendList, pinyinComparator);
        friendAdapter = new FriendListAdapter(SelectFriendActivity.this, friendList);
        listView.setAdapter(friendAdapter);
    }

    /**
     * Creates the empty friendList and registers this activity for the search, add-friend,
     * error-page and empty-page clicks and for all four pull callbacks.
     */
    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.selectET);
        searchImageView = (ImageView) findViewById(R.id.selectIV);
        addNewFriendLayout = (RelativeLayout) findViewById(R.id.addNewFriendRL);
        searchImageView.setOnClickListener(this);
        addNewFriendLayout.setOnClickListener(this);
        // 初始化 数据集
        friendList = new ArrayList();
        // 网络错误提示控件
        errorPage = (FrameLayout) findViewById(R.id.pageError);
        // 提示加载中 item 控件
        loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
        // 数据为空提示控件
        emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
        // 查找下拉刷新 + 上滑加载更多 控件
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        // 查找 ListView 控件
        listView = (ListView) findViewById(R.id.myXlistview);
        // 监听下拉刷新
        pullRefreshListView.setOnHeaderRefreshListener(SelectFriendActivity.this);
        // 监听上滑加载更多
        pullRefreshListView.setOnFooterRefreshListener(SelectFriendActivity.this);
        // 监听是否下拉够距离
        pullRefreshListView.setOnHeaderPrepareToRefreshListener(SelectFriendActivity.this);
        // 监听是否上滑够距离
        pullRefreshListView.setOnFooterPrepareToRefreshListener(SelectFriendActivity.this);
        // errorPage 注册点击事件
        errorPage.setOnClickListener(this);
        // emptyPage 注册点击事件
        emptyPage.setOnClickListener(this);
    }

    /**
     * loadData builds and posts the request and stores the parsed FriendManageBean in the task's
     * response field; onResult reads that field to rebuild the list and set the page state.
     */
    private void loadFriendList() {
        new NetworkTask(this) {
            private FriendManageBean response;

            @Override
            public void onResult() {
                requestType = "1";
                if (null != response) {
                    if (response.getStatus() == 200) {
                        if (null != response.getContent()) {
                            // Only a non-empty item list is copied and sorted; an empty one skips
                            // this block, and friendList stays as the caller cleared it.
                            if (response.getContent().getItems().size() > 0) {
                                List<FriendManageContentBean> array = response.getContent().getItems();
                                if (array != null) {
                                    friendList.clear();
                                    friendList.addAll(array);
                                    // The cast holds only while friendList is an ArrayList.
                                    // initViews creates it as one, and toSortableList returns one.
                                    // The list is rebuilt and sorted on every load, so
                                    // friendList is cleared first; otherwise earlier
                                    // items would be listed twice.
                                    friendList = toSortableList((ArrayList<FriendManageContentBean>) friendList);
                                    // 根据a-z进行排序源数据
                                    Collections.sort(friendList, pinyinComparator);
                                    friendAdapter = new FriendListAdapter(SelectFriendActivity.this, friendList);
                                    listView.setAdapter(friendAdapter);
                                } else {
                                    pageState = 4;
                                }
                            }
                            // The page state follows the item count: 0 items gives 4 (empty page),
                            // and 12 items give 5 (the list).
                            if (response.getContent().getItems().size() == 0) {
                                //没有数据
                                pageState = 4;
                            } else {
                                //有数据，显示列表
                                pageState = 5;
                            }
                            // The adapter is rebuilt here even when no items came, so the view
                            // drops rows that an earlier adapter still held.
                            friendAdapter = new FriendListAdapter(SelectFriendActivity.this, friendList);
                            listView.setAdapter(friendAdapter);
                            updatePageState();
                            friendAdapter.notifyDataSetChanged();
                        }
                    } else if (response.getStatus() != 403 && response.getStatus() != 505) {
                        pageState = 3;
                        updatePageState();
                        if (response.getStatus() == 501) {
                            AppUtil.showToast(response.getMessage());
                        } else {
                            AppUtil.showToastRes(R.string.server_error);
                        }
                    }
                } else {
                    // A null response keeps any rows already in friendList visible and shows the
                    // error page only when there are none.
                    if (friendList.size() == 0) {
                        pageState = 3;
                    } else {
                        pageState = 5;
                    }
                    AppUtil.showToastRes(R.string.server_busy);
                    updatePageState();
                }
            }

            @Override
            public void loadData() {
                Map contentMap = new HashMap();
                // The search body carries only searchStr, and the list body carries the user's id
                // with type "3"; both use the same token.
                if ("2".equals(requestType)) {
                    contentMap.put("searchStr", searchText);
                } else {
                    contentMap.put("userId", ApplicationInfo.getInstance().getUserId());
                    contentMap.put("type", "3");
                }
                Map requestMap = new HashMap();
                // The request code follows the same choice as the body: "630006" goes with the
                // search body and "630010" with the list body.
                requestMap.put("inCode", "2".equals(requestType) ? "630006" : "630010");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", contentMap);
                try {
                    // If postRequest throws, the exception is printed and swallowed, response
                    // stays null, and onResult takes the server-busy branch.
                    response = HttpManager.postRequest(SelectFriendActivity.this, requestMap, FriendManageBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

    // 根据页面状态切换显示
    private void updatePageState() {
        // 正在 加载中 状态显示
        loadingPage.setVisibility(pageState == 0 || pageState == 1 ? View.VISIBLE : View.INVISIBLE);
        // 网络错误 状态显示
        errorPage.setVisibility(pageState == 3 ? View.VISIBLE : View.INVISIBLE);
        // 数据为空 状态显示
        emptyPage.setVisibility(pageState == 4 ? View.VISIBLE : View.INVISIBLE);
        // Hidden views are INVISIBLE rather than GONE, so they keep their layout space.
        listView.setVisibility(pageState == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSuccess(CommonInfoBean.CommonInfoContentBean commonInfoContentBean) {
        // Only flag "Y" counts as success and closes the screen; any other flag shows the failure
        // toast and leaves the list open for another choice.
        if("Y".equals(commonInfoContentBean.getFlag())){
            AppUtil.showToast(getString(R.string.change_order_sucess));
            finish();
        }else {
            AppUtil.showToast(getString(R.string.change_order_fail));
        }
    }

    /**
     * A failed report changes nothing on screen; both dialogs dismiss themselves before the report
     * is sent.
     */
    @Override
    public void onFailure() {

    }

    @Override
    public void onHeaderPrepareToRefresh(PullToRefreshListView pullToRefreshLayout) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshListView pullToRefreshLayout) {
        // After a 1000 ms delay the list is cleared and reloaded in full; the header is marked
        // complete as soon as loadFriendList returns, not when onResult runs.
        pullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                friendList.clear();
                pageState = 1;
                updatePageState();
                loadFriendList();
                pullRefreshListView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onFooterPrepareToRefresh(PullToRefreshListView pullToRefreshLayout) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshListView pullToRefreshLayout) {
        // A pull-up does the same full reload as a pull-down; nothing is paged or appended.
        pullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                friendList.clear();
                pageState = 1;
                updatePageState();
                loadFriendList();
                pullRefreshListView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectIV:
                filterFriends();
                break;
            case R.id.addNewFriendRL:
                startActivity(new Intent(this, NewFriendActivity.class));
                break;
            case R.id.leftLL:// 左上方返回键
                finish();
                break;
            // Retrying from the error page runs the same clear, loading-state and reload steps as
            // a refresh.
            case R.id.pageError:
                friendList.clear();
                pageState = 1;
                updatePageState();
                loadFriendList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        friendList.clear();
        pageState = 1;
        updatePageState();
        loadFriendList();
    }
}
