/*
 * Drives one RecyclerView that switches between two adapters, each backed by its own list owned by
 * the activity: requests feeds the request adapter and searchResults feeds the search adapter.
 * loadList fills either list from a network reply and calls showList, which picks the adapter and
 * toggles the empty text. postFriendAction sends an add, agree or refuse, and after a successful
 * answer it reloads the requests. Requests are fetched in onResume, so they are refreshed every
 * time the screen comes to the front, including its first start. Failed replies become toasts, in
 * isFriendList for the lists and in postFriendAction's result for the actions.
 */
package com.zx.yiqianyiwlpt.ui.friendmanage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.friend.FriendManageAdapter;
import com.zx.yiqianyiwlpt.adapter.friend.FriendRequestAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.FriendManageBean;
import com.zx.yiqianyiwlpt.bean.FriendManageContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:新朋友页面（添加好友、好友申请）
 * Lists the friend requests sent to the user (630010 type "2", the same list whose size is the
 * badge on the friend tab), each with refuse and agree (630013). A phone number typed into the
 * search box finds drivers (630006); tapping "添加" on one sends a friend request (630012). With
 * the search box emptied the requests are listed again.
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private FriendRequestAdapter requestAdapter;
    /**
     * Both adapters live for the whole screen; showList swaps which one the RecyclerView uses
     * rather than rebuilding them.
     */
    private FriendManageAdapter searchAdapter;
    /**
     * Filled in place by loadList, which clears and refills it, so the same list object is passed
     * to setData on every load; searchResults below is handled the same way.
     */
    private List<FriendManageContentBean> requests = new ArrayList<FriendManageContentBean>();
    private List<FriendManageContentBean> searchResults = new ArrayList<FriendManageContentBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        setupTitleBar(0, this, "新朋友", "", null);
        initViews();
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.selectET);
        // A search starts only from a tap on this icon, handled in onClick.
        findViewById(R.id.selectIV).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.emptyTV);
        recyclerView = (RecyclerView) findViewById(R.id.friendRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestAdapter = new FriendRequestAdapter(this);
        searchAdapter = new FriendManageAdapter(this);
        // The request list is the starting view; loadList replaces it only when a search finishes.
        recyclerView.setAdapter(requestAdapter);
        // One touch listener serves both adapters because they share this RecyclerView; the
        // adapter argument tells which list the tap came from.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The item is read from whichever adapter fired the click, so position indexes
                // that adapter's data, not necessarily the requests list.
                FriendManageContentBean item = (FriendManageContentBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.agreedToTV:
                        // In the search list the button adds the driver, in the request list it
                        // agrees to the request.
                        if (adapter == searchAdapter) {
                            sendFriendRequest(item);
                        } else {
                            answerRequest(item, "1");
                        }
                        break;
                    case R.id.refusedToTV:
                        answerRequest(item, "2");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first load comes from here; returning from another
        // screen reloads the requests too.
        loadRequests();
    }

    private void showList(boolean searching) {
        // Example: after a search that finds no drivers, searching is true and searchResults is
        // empty, so the text reads 未找到该司机 and the list is hidden; emptying the box then calls
        // showList(false), which reshows requests from the last load without a new request.
        List<FriendManageContentBean> shown = searching ? searchResults : requests;
        recyclerView.setAdapter(searching ? searchAdapter : requestAdapter);
        emptyText.setText(searching ? "未找到该司机" : "暂无新朋友");
        // Exactly one of the empty text and the list is visible, decided by the size of the list
        // for the chosen mode.
        emptyText.setVisibility(shown.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(shown.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 好友申请列表
     */
    private void loadRequests() {
        loadList("630010", "type", "2", false);
    }

    /**
     * 按手机号查找司机
     */
    private void searchDrivers(final String keyword) {
        loadList("630006", "searchStr", keyword, true);
    }

    /**
     * Loads the request list (630010) or the search results (630006) and shows it.
     */
    private void loadList(final String inCode, final String key, final String value, final boolean searching) {
        new NetworkTask(this) {
            private FriendManageBean response;

            @Override
            public void loadData() {
                // content carries userId plus the one key/value pair that differs between the two
                // list calls; params wraps it with inCode and tokenId.
                Map<String, Object> content = new HashMap<String, Object>();
                content.put(key, value);
                content.put("userId", ApplicationInfo.getInstance().getUserId());
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", inCode);
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    // An exception is printed and leaves response null, which isFriendList then
                    // reports with the server-busy toast.
                    response = HttpManager.postRequest(NewFriendActivity.this, params, FriendManageBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A failed reply changes nothing, so the previous list and view stay as they were.
                if (isFriendList(response)) {
                    List<FriendManageContentBean> list = searching ? searchResults : requests;
                    // Clearing before addAll replaces the old contents instead of appending, so
                    // repeated loads don't duplicate entries.
                    list.clear();
                    list.addAll(response.getContent().getItems());
                    if (searching) {
                        searchAdapter.setData(list);
                    } else {
                        requestAdapter.setData(list);
                    }
                    // A request reload that finishes while search results are on screen updates
                    // its list and adapter but does not switch the view back; the fresh requests
                    // appear once the box is emptied and the icon tapped, through showList(false).
                    if (searching || recyclerView.getAdapter() == requestAdapter) {
                        showList(searching);
                    }
                }
            }
        }.startTask();
    }

    /**
     * A usable list reply; anything else has been toasted.
     */
    private boolean isFriendList(FriendManageBean response) {
        // A null reply means the post failed or threw in loadData.
        if (response == null) {
            AppUtil.showToastRes(R.string.server_busy);
            return false;
        }
        if (response.getStatus() == 200 && response.getContent() != null
                && response.getContent().getItems() != null) {
            return true;
        }
        // Status 501 shows the server's own message, 403 and 505 toast nothing, and every other
        // status, as well as a 200 lacking content or items, shows the generic server error.
        if (response.getStatus() == 501) {
            AppUtil.showToast(response.getMessage());
        } else if (response.getStatus() != 403 && response.getStatus() != 505) {
            AppUtil.showToastRes(R.string.server_error);
        }
        return false;
    }

    /**
     * 同意（"1"）或拒绝（"2"）好友申请
     */
    private void answerRequest(final FriendManageContentBean item, final String type) {
        postFriendAction("630013", item, type);
    }

    /**
     * 发送好友申请
     */
    private void sendFriendRequest(final FriendManageContentBean item) {
        postFriendAction("630012", item, null);
    }

    /**
     * type doubles as the mode switch: null sends a friend request with only userId and
     * friendDriverId, while a non-null type answers an existing request and adds its id and the
     * type.
     */
    private void postFriendAction(final String inCode, final FriendManageContentBean item, final String type) {
        new NetworkTask(this) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("userId", ApplicationInfo.getInstance().getUserId());
                content.put("friendDriverId", item.getDriverId());
                if (type != null) {
                    content.put("id", item.getId());
                    content.put("type", type);
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", inCode);
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    response = HttpManager.postRequest(NewFriendActivity.this, params, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // Checked in order: a 200 whose flag equals ServerConfig.yesFlag is success;
                // otherwise a 200 with info shows that info, 501 shows the message, and anything
                // else, including a 200 with neither, shows the server error.
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_busy);
                } else if (response.getStatus() == 200 && response.getContent() != null
                        && ServerConfig.yesFlag.equals(response.getContent().getFlag())) {
                    if (type == null) {
                        AppUtil.showToast("好友申请已发送");
                    } else {
                        AppUtil.showToast("1".equals(type) ? "已添加为好友" : "已拒绝");
                        // Only an answered request triggers a reload, so the list is refetched
                        // from the server; sending a request reloads nothing.
                        loadRequests();
                    }
                } else if (response.getStatus() == 200 && response.getContent() != null
                        && !StringUtil.isBlank(response.getContent().getInfo())) {
                    AppUtil.showToast(response.getContent().getInfo());
                } else if (response.getStatus() == 501) {
                    AppUtil.showToast(response.getMessage());
                } else {
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.selectIV:
                KeyboardUtil.hideKeyboard(searchEditText);
                // Trimming makes a box holding only spaces count as empty, which returns to the
                // request list instead of searching.
                String keyword = searchEditText.getText().toString().trim();
                if (StringUtil.isBlank(keyword)) {
                    showList(false);
                } else {
                    searchDrivers(keyword);
                }
                break;
            default:
                break;
        }
    }
}
