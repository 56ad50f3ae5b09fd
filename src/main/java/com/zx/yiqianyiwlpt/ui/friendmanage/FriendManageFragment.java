/*
 * Shows the user's friends as a list grouped by the pinyin initial of each driver name, with a
 * letter side bar for jumping, a local search by bill text, pull-to-refresh and a badge counting
 * new-friend entries. Each reload clears the lists, sets pageState to loading, and sends two
 * requests: one fills fetchedFriends and displayedFriends, and the other fills friendList for the
 * badge. Before displayedFriends is shown it is replaced by sorted copies carrying sort letters,
 * and a new FriendListAdapter is built over it. updateViewState turns pageState into the visible
 * page. onCreateView must run before onResume, because onResume uses the lists and views it
 * creates.
 */
package com.zx.yiqianyiwlpt.ui.friendmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.FriendManageBean;
import com.zx.yiqianyiwlpt.bean.FriendManageContentBean;
import com.zx.yiqianyiwlpt.ui.base.BaseFragment;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Description:好友管理页面
 */
public class FriendManageFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.OnHeaderPrepareToRefreshListener,
        PullToRefreshListView.OnFooterRefreshListener, PullToRefreshListView.OnFooterPrepareToRefreshListener, PullToRefreshListView.OnHeaderRefreshListener {
    /**
     * Item positions index displayedFriends directly. This only works because every adapter is
     * built from that same list object.
     */
    private ListView listView;//联系人列表
    private SideBar sideBar;
    private TextView alphaTextView;//显示字母
    private EditText searchEditText;//查询
    private ImageView searchImageView;//搜
    private FriendListAdapter adapter;
    private RelativeLayout addFriendLayout;//添加好友、新朋友入口
    private TextView messageCountView;//新朋友数量
    private CharacterParser pinyinHelper;//汉字转换成拼音
    private SortLettersComparator letterComparator;//首字字母比较器
    /**
     * Filled only by the type "2" request. Nothing reads its entries; only its size feeds the
     * badge.
     */
    private LinkedList<FriendManageContentBean> friendList;//新朋友列表
    private View rootView;
    private String TAG = "FriendManageFragment";
    private FrameLayout errorPage;
    private FrameLayout loadingPage;
    private FrameLayout emptyPage;//空页面
    /**
     * Only updateViewState reads this. Values 0 and 1 both show the loading page.
     */
    private int pageState = 0;//0 未加载 1 加载中 3 错误页面 4 空页面 5 显示列表
    private PullToRefreshListView refreshListView;//下拉刷新
    /**
     * Created in bindViews, then replaced by the new list that copyWithSortLetters returns. For
     * that reason a new adapter is built after every replacement.
     */
    private List<FriendManageContentBean> displayedFriends = null;//显示列表数集
    /**
     * Keeps the last non-empty server list. Search filters this list rather than displayedFriends,
     * so each search starts from the full set instead of narrowing the previous result.
     */
    private List<FriendManageContentBean> fetchedFriends = new ArrayList<FriendManageContentBean>();//本地列表数据
    private String searchKeyword;//搜索关键字
    /**
     * Only the value "2" selects inCode 630006, and anything else, including the initial null,
     * selects 630010. Every list result sets it to "1".
     */
    private String requestType;

    /**
     * 复制列表并添加拼音首字母
     */
    private List<FriendManageContentBean> copyWithSortLetters(ArrayList<FriendManageContentBean> srcList) {
        List<FriendManageContentBean> tmpList = new ArrayList<FriendManageContentBean>();
        FriendManageContentBean tmpModel = null;
        for (int i = 0; i < srcList.size(); i++) {
            tmpModel = new FriendManageContentBean();
            tmpModel.setDriverName(srcList.get(i).getDriverName());
            tmpModel.setCityName(srcList.get(i).getCityName());
            tmpModel.setCountyName(srcList.get(i).getCountyName());
            tmpModel.setDriverBill(srcList.get(i).getDriverBill());
            tmpModel.setDriverId(srcList.get(i).getDriverId());
            tmpModel.setHeadImgPicFullUrl(srcList.get(i).getHeadImgPicFullUrl());
            tmpModel.setId(srcList.get(i).getId());
            tmpModel.setProvinceName(srcList.get(i).getProvinceName());
            tmpModel.setUserId(srcList.get(i).getUserId());
            tmpModel.setVehicleAddress(srcList.get(i).getVehicleAddress());
            tmpModel.setVehicleModelName(srcList.get(i).getVehicleModelName());
            tmpModel.setVehicleTypeName(srcList.get(i).getVehicleTypeName());
            String pinyinSrc = null;
            if (!StringUtil.isBlank(srcList.get(i).getDriverName())) {
                pinyinSrc = pinyinHelper.convert(srcList.get(i).getDriverName()).substring(0, 1).toUpperCase();
            }

            tmpModel.setSortLetters((!StringUtil.isBlank(srcList.get(i).getDriverName()) && pinyinSrc.matches("[A-Z]")) ? pinyinSrc.toUpperCase() : "#");
            tmpList.add(tmpModel);
        }
        return tmpList;
    }

    /**
     * 获取控件
     */
    private void initViews() {
        // Badge view for the new-friend count. It is updated only by requestNewFriendCount.
        messageCountView = (TextView) rootView.findViewById(R.id.manageNumIV);//消息数量
        bindViews();
        // Must be set before any result or search calls copyWithSortLetters, which uses it.
        pinyinHelper = CharacterParser.getInstance();//汉字转换成拼音
        letterComparator = new SortLettersComparator();//首字字母比较器
        //初始化SideBar并设置监听
        sideBar = (SideBar) rootView.findViewById(R.id.sidebar);
        alphaTextView = (TextView) rootView.findViewById(R.id.curAlphaTV);
        sideBar.setTextView(alphaTextView);
        // Jumps to the first row whose section matches the touched letter. If no friend has that
        // letter the position is -1 and the list stays where it is. displayedFriends only becomes
        // non-empty right before an adapter is built, so the size check also keeps this away from
        // a null adapter.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (displayedFriends != null && displayedFriends.size() > 0) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
        //ListView被点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), FriendDetailsActivity.class);//跳转到详情页面
                String friendId = displayedFriends.get(position).getDriverId();
                intent.putExtra("driverId", friendId);
                startActivity(intent);
            }
        });
    }

    /**
     * Creates displayedFriends and registers this fragment as the click handler and as all four
     * refresh listeners. It has to run from initViews before onResume touches the list.
     */
    private void bindViews() {
        searchEditText = (EditText) rootView.findViewById(R.id.selectET);//查询框
        searchImageView = (ImageView) rootView.findViewById(R.id.selectIV);//搜索按钮
        addFriendLayout = (RelativeLayout) rootView.findViewById(R.id.addNewFriendRL);//好友按钮
        searchImageView.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        displayedFriends = new ArrayList<FriendManageContentBean>();//显示列表数集
        errorPage = (FrameLayout) rootView.findViewById(R.id.pageError);//错误页面
        loadingPage = (FrameLayout) rootView.findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) rootView.findViewById(R.id.pageEmpty);//空页面
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.main_pull_refresh_view);//下拉刷新
        listView = (ListView) rootView.findViewById(R.id.myXlistview);//ListView
        refreshListView.setOnHeaderRefreshListener(this);
        refreshListView.setOnFooterRefreshListener(this);
        refreshListView.setOnHeaderPrepareToRefreshListener(this);
        refreshListView.setOnFooterPrepareToRefreshListener(this);
        errorPage.setOnClickListener(this);
        emptyPage.setOnClickListener(this);
    }

    /**
     * 查询好友
     */
    private void searchFriends() {
        searchKeyword = searchEditText.getText().toString().toString();
        if (!StringUtil.isBlank(searchKeyword)) {
            List<FriendManageContentBean> matchedFriendList = new ArrayList<FriendManageContentBean>();
            pageState = 1;//设置显示页面
            for (int i = 0; i < fetchedFriends.size(); i++) {
                if (fetchedFriends.get(i).getDriverBill().contains(searchKeyword)) {//关键字包含对应字段
                    FriendManageContentBean friend = new FriendManageContentBean();
                    matchedFriendList.add(fetchedFriends.get(i));
                }
            }
            displayedFriends.clear();//清除展示数据
            displayedFriends.addAll(matchedFriendList);//添加查询到数据
            // The sorted copy replaces the field, so the adapter built next sees the letters and
            // the sorted order.
            displayedFriends = copyWithSortLetters((ArrayList<FriendManageContentBean>) displayedFriends);//添加需显示的首字母
            Collections.sort(displayedFriends, letterComparator);//首字字母比较
            adapter = new FriendListAdapter(getActivity(), displayedFriends);//列表适配器
            listView.setAdapter(adapter);//设置列表适配器
            // No match gives the empty page (4); any match gives the list (5).
            pageState = displayedFriends.size() == 0 ? 4 : 5;
            updateViewState();
        } else {//查询关键字为空时刷新数据
            displayedFriends.clear();//清除显示列表数据
            friendList.clear();//清除申请新朋友数量数据
            pageState = 1;
            updateViewState();//更新显示列表状态
            requestFriendList();
            requestNewFriendCount();
        }
    }

    /**
     * 请求好友列表
     */
    private void requestFriendList() {
        // Requests the friend list with type "1". An exception is only printed, which leaves
        // friendManageBean null, and onResult then takes its null branch.
        new NetworkTask(getActivity()) {
            private FriendManageBean friendManageBean;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("type", "1");
                content.put("userId", ApplicationInfo.getInstance().getUserId());
                Map<String, Object> paramsPublic = new HashMap<String, Object>();
                // 630006 is used only when requestType is "2".
                paramsPublic.put("inCode", "2".equals(requestType) ? "630006" : "630010");
                paramsPublic.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsPublic.put("content", content);
                try {
                    friendManageBean = HttpManager.postRequest(getActivity(), paramsPublic, FriendManageBean.class, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // Reset on every result, whatever the outcome, so only the next request can use
                // 630006.
                requestType = "1";
                if (friendManageBean != null) {
                    if (friendManageBean.getStatus() == 200) {
                        if (friendManageBean.getContent() != null) {
                            // A non-empty result replaces both the full list and the displayed
                            // list, then sorts the displayed copy by sort letter.
                            if (friendManageBean.getContent().getItems().size() > 0) {
                                List<FriendManageContentBean> items = friendManageBean.getContent().getItems();
                                if (items != null) {
                                    fetchedFriends.clear();
                                    fetchedFriends.addAll(items);
                                    // Results replace whatever is currently displayed, so each
                                    // reload shows every friend once.
                                    displayedFriends.clear();
                                    displayedFriends.addAll(items);
                                    displayedFriends = copyWithSortLetters((ArrayList<FriendManageContentBean>) displayedFriends);//添加需显示的首字母
                                    Collections.sort(displayedFriends, letterComparator);//首字字母比较
                                    adapter = new FriendListAdapter(getActivity(), displayedFriends);
                                    listView.setAdapter(adapter);
                                } else {
                                    pageState = 4;
                                }
                            }
                            // The state follows the item count: 0 gives the empty page and
                            // anything else gives the list. The adapter is rebuilt below in both
                            // cases, so an empty result also resets the list view.
                            if (friendManageBean.getContent().getItems().size() == 0) {
                                pageState = 4;
                            } else {
                                pageState = 5;
                            }
                            adapter = new FriendListAdapter(getActivity(), displayedFriends);
                            listView.setAdapter(adapter);
                            updateViewState();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (friendManageBean.getStatus() == 403 || friendManageBean.getStatus() == 505) {

                        } else {
                            // Any other non-200 status shows the error page. 501 toasts the
                            // server's message; the rest toast a generic server error.
                            pageState = 3;
                            updateViewState();
                            if (friendManageBean.getStatus() == 501) {
                                AppUtil.showToast(friendManageBean.getMessage());
                            } else {
                                AppUtil.showToastRes(R.string.server_error);
                            }
                        }
                    }
                } else {
                    // No response object was produced. Rows still displayed stay visible;
                    // otherwise the error page appears. Callers clear displayedFriends before
                    // requesting, so normally this leads to the error page.
                    if (displayedFriends.size() == 0) {
                        pageState = 3;
                    } else {
                        pageState = 5;
                    }
                    AppUtil.showToastRes(R.string.server_busy);
                    updateViewState();
                }

            }


        }.startTask();
    }

    /**
     * 更新界面显示
     */
    private void updateViewState() {
        loadingPage.setVisibility((pageState == 0 || pageState == 1) ? FrameLayout.VISIBLE : FrameLayout.INVISIBLE);
        errorPage.setVisibility(pageState == 3 ? FrameLayout.VISIBLE
                : FrameLayout.INVISIBLE);
        emptyPage.setVisibility(pageState == 4 ? FrameLayout.VISIBLE
                : FrameLayout.INVISIBLE);
        listView.setVisibility(pageState == 5 ? FrameLayout.VISIBLE
                : FrameLayout.INVISIBLE);
    }

    /**
     * 获取新朋友数量
     */
    private void requestNewFriendCount() {
        new AsyncDialogTask(getActivity()) {
            private FriendManageBean friendManageBean;

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("type", "2");
                content.put("userId", ApplicationInfo.getInstance().getUserId());
                Map<String, Object> paramsPublic = new HashMap<String, Object>();
                paramsPublic.put("inCode", "630010");
                paramsPublic.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsPublic.put("content", content);
                try {
                    friendManageBean = HttpManager.postRequest(getActivity(), paramsPublic, FriendManageBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (friendManageBean != null) {
                    if (friendManageBean.getStatus() == 200 && friendManageBean.getContent() != null) {
                        List<FriendManageContentBean> items = friendManageBean.getContent().getItems();
                        // Items replace the contents of friendList, so the badge shows the count
                        // from the latest request only.
                        friendList.clear();
                        if (items != null) {
                            friendList.addAll(items);
                        }
                        if (friendList != null && friendList.size() > 0) {
                            // Built from a size, so it is never blank and parses back to the same
                            // number. For example, 5 entries show "5", and 120 entries show the
                            // message_count_max_number string.
                            String test = "" + friendList.size();
                            LogUtil.logDebug(TAG, "manageContentBeen.size():" + test);
                            if (!StringUtil.isBlank(test) && Integer.valueOf(test) > 0) {
                                if (Integer.valueOf(test) > 99) {
                                    test = AppUtil.getString2(R.string.message_count_max_number);
                                }
                                messageCountView.setVisibility(View.VISIBLE);
                                messageCountView.setText(test);
                            } else {
                                messageCountView.setVisibility(View.GONE);
                            }
                        } else {
                            messageCountView.setVisibility(View.GONE);
                        }
                    } else {
                        if (friendManageBean.getStatus() == 501) {
                            AppUtil.showToast(friendManageBean.getMessage());
                        } else {
                            // A 500 status toasts server_error; any other non-200 status except
                            // 501 toasts server_busy.
                            AppUtil.showToastRes(friendManageBean.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                        }
                    }
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();
    }

    /**
     * 下拉刷新准备
     */
    @Override
    public void onHeaderPrepareToRefresh(PullToRefreshListView refreshView) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshListView refreshView) {//下拉刷新
        // Waits 1000 ms on the view's queue, then reloads only the friend list, not the badge. The
        // header is released as soon as the request starts, not when it returns.
        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                displayedFriends.clear();
                pageState = 1;
                updateViewState();
                requestFriendList();
                refreshListView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onFooterPrepareToRefresh(PullToRefreshListView refreshView) {

    }

    /**
     * 上提刷新
     */
    @Override
    public void onFooterRefresh(PullToRefreshListView refreshView) {
        // Pulling up reloads the same full list as pulling down. No page parameter is sent, so
        // nothing is appended.
        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                displayedFriends.clear();
                pageState = 1;
                updateViewState();
                requestFriendList();
                refreshListView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Views without a case here do nothing.
        switch (v.getId()) {
            case R.id.addNewFriendRL://好友
                Intent intent = new Intent(getActivity(), NewFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.selectIV://搜索框
                searchFriends();
                break;
            // Retrying from the error page reloads the list but not the new-friend badge.
            case R.id.pageError://请求错误
                displayedFriends.clear();
                pageState = 1;
                updateViewState();
                requestFriendList();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_friend_manage, container, false);
        // Created here, before initViews, because searchFriends and onResume clear it.
        friendList = new LinkedList<FriendManageContentBean>();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        //刷新列表数据
        super.onResume();
        // Each resume reloads everything. Both lists are cleared before the two requests refill
        // them.
        displayedFriends.clear();//清除显示列表数据
        friendList.clear();//清除申请新朋友数量数据
        // The loading page stays visible until requestFriendList's result sets another state.
        pageState = 1;
        updateViewState();//更新显示列表状态
        requestFriendList();
        requestNewFriendCount();
    }
}
