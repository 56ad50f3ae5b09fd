package com.zx.yiqianyiwlpt.ui.index.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.ReceiveOrderAdapter;
import com.zx.yiqianyiwlpt.adapter.selectcars.GridAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderContentBean;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderContentItemBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsListDataBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.select.ListSelectAdapter;
import com.zx.yiqianyiwlpt.select.SelectListAdapter;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.friendmanage.SelectFriendActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.OrderActionCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.OrderActionPresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 待接订单
 */
public class ReceiveOrderActivity extends BaseActivity implements View.OnClickListener,OrderActionCallback, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

    /**
     * Log tag for this screen, the fully qualified class name.
     */
    private static final String logTag = ReceiveOrderActivity.class.getName();

    private PullToRefreshView refreshView;
    private FrameLayout errorPage, loadingPage, emptyPage;
    private RecyclerView recyclerView;
    ReceiveOrderAdapter adapter;
    private Dialog refuseDialog,confirmDialog,resultDialog;
    private StaticDataDbUtil dictionary,refuseDictionary;
    private OrderActionPresenter presenter;
    private LinkedList<ReceiveOrderContentItemBean> orderList;
    private ArrayList<String> refuseList;
    private HashMap<String, String> refuseMap;
    private EditText refuseEditText,lineNameEditText;
    private ImageView lineNameControl;

    private int loadState = 0;  //加载状态：0-未加载；1-加载中；3-加载失败；4-数据为空；5-加载完成
    private int pageNum = 1;
    private boolean hasMore = false;
    /**
     * Filter code sent with every order request. It stays "-1" until an item is picked in the
     * selection dialog, then applies to all later reloads, including pull refresh and onResume.
     */
    private String selectedCode = "-1";
    /**
     * Stays false until the search icon is tapped. Nothing here sets it back, so later loads keep
     * filtering by whatever text is in the line-name field.
     */
    private boolean searchByLineName = false;

    /**
     * 显示/隐藏空视图文字提示
     * @param itemCount 列表数量
     * @param emptyView 列表文字提示
     * @param recyclerView 列表
     */
    private void toggleListVisibility(int itemCount, TextView emptyView,RecyclerView recyclerView){
        // If either view is missing, visibility is left unchanged.
        if (emptyView==null||recyclerView==null){
            return;
        }
        if (itemCount>0){
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void addSearchWatcher(final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            // Guards against re-entering afterTextChanged while one change is still being handled.
            boolean searching = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher acts only on the refuse dialog's input field, identified by
                // R.id.editText.
                if (editText.getId()==R.id.editText){
                    String searchText = editText.getText().toString().trim();
                    StringUtil.isBlank(searchText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editText.getId()==R.id.editText){
                    if (searching){
                        return;
                    }
                    String searchText = editable.toString();
                    searching = true;
                    // 输入了其他理由时清除已选的理由
                    if (StringUtils.deleteWhitespace(searchText).length()>0){
                        Map<Integer, String> selectMap = getRefuseSelection();
                        selectMap.clear();
                        getRefuseAdapter().notifyDataSetChanged();
                    }
                    searching = false;
                }
            }
        });
    }

    private void showRefuseDialog(final ReceiveOrderContentItemBean itemBean, ArrayList<String> refuse_list, final HashMap<String, String> refuse_map){
        // The refuseDialog field must be assigned before getRefuseAdapter or getRefuseSelection
        // run, because both look up the grid through it.
        refuseDialog = CommonDialogs.showGridInputDialog(this,refuse_list,new RefuseItemClickListener(),AppUtil.getString2(R.string.confirm),AppUtil.getString2(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseDialog.dismiss();
            }
        },AppUtil.getString2(R.string.refuse_other_hint),AppUtil.getString2(R.string.refuse_order_reason));
        refuseEditText = (EditText) refuseDialog.findViewById(R.id.editText);
        addSearchWatcher(refuseEditText);
        refuseDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, String> selectionMap = getRefuseSelection();
                String rejectReasonCode = "";
                String rejectReason;
                // Only the first entry is read, and RefuseItemClickListener keeps at most one. A
                // grid pick wins over typed text. A typed reason sends an empty code. A picked
                // name missing from refuse_map sends a null code.
                Iterator<Map.Entry<Integer, String>> iterator = selectionMap.entrySet().iterator();
                if (iterator.hasNext()) {
                    rejectReason = iterator.next().getValue();
                    rejectReasonCode = refuse_map.get(rejectReason);
                } else {
                    rejectReason = refuseEditText.getText().toString().trim();
                }
                if (StringUtil.isBlank(rejectReason)){
                    AppUtil.showToast(getString(R.string.refuse_order_reason));
                    return;
                }
                // "0" is the response value for refusing; showReceiveConfirm sends "1" to accept.
                presenter.submitOrderResponse(itemBean,"0",rejectReasonCode,rejectReason);

                refuseDialog.dismiss();
            }
        });
    }

    private void showSelectDialog(final List<ListSelectBean.ListSelectItem> list){
        final LayoutDialog dialog = CityPickDialogs.showCityPickDialog(this,R.layout.list_select_dialog);
        View dialogContentView = dialog.getContentView();

        TextView cancelTV = (TextView) dialogContentView.findViewById(R.id.cancelTV);
        TextView emptyTV = (TextView) dialogContentView.findViewById(R.id.textView);
        RecyclerView recyclerView = (RecyclerView) dialogContentView.findViewById(R.id.listRV);
        NestedScrollView scrollView = (NestedScrollView) dialogContentView.findViewById(R.id.moreSV);
        RecyclerView recyclerViewMore = (RecyclerView) dialogContentView.findViewById(R.id.listMoreRV);

        // Runs before the size branch. For more than 10 items the first list is hidden again below
        // anyway.
        toggleListVisibility(list.size(),emptyTV,recyclerView);

        final ListSelectAdapter listSelectAdapter = new ListSelectAdapter(this,list);
        // More than 10 items go into the second list inside the scroll view. Up to 10 go into the
        // first list, which is sized to fit its rows.
        if (list.size()>10){
            // more
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            recyclerViewMore.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewMore.setAdapter(listSelectAdapter);
        }else {
            //normal
            scrollView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this){
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                    // 按第一项的高度乘以项数测量高度
                    if (getChildCount() > 0) {
                        View view = recycler.getViewForPosition(0);
                        measureChild(view, widthSpec, heightSpec);
                        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight() * getChildCount());
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                    }
                }
            });
            recyclerView.setAdapter(listSelectAdapter);
        }

        listSelectAdapter.setOnItemClickListener(new SelectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                ListSelectBean.ListSelectItem item = list.get(i);
                // The chosen code is kept and used by every later load, not just this reload.
                selectedCode = item.getCodeValue();
                dialog.dismiss();

                reloadOrders();
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initViews(){

        lineNameEditText = (EditText) findViewById(R.id.lineNameET);
        lineNameControl = (ImageView) findViewById(R.id.lineNameControlIV);
        lineNameControl.setOnClickListener(this);

        presenter = new OrderActionPresenter(this, this);
        orderList = new LinkedList<>();

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        errorPage = (FrameLayout) findViewById(R.id.pageError);
        loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                // The list itself never scrolls vertically. Paging is driven by the
                // PullToRefreshView header and footer callbacks.
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReceiveOrderAdapter(this, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                ReceiveOrderContentItemBean item = (ReceiveOrderContentItemBean) adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.clickButtom1:
                        // Dispatch type "4" with objType other than "0" (null counts as other)
                        // turns the buttons into call and direct take. All other orders get refuse
                        // and accept.
                        if ("4".equals(item.getOrderDispatchType()) && !"0".equals(item.getObjType())){
                            //呼叫
                            showCallDialog(item.getTenantLinkBill());
                        }else {
                            //拒绝
                            refuseOrder(item,refuseList,refuseMap);
                        }
                        break;
                    case R.id.clickButtom2:
                        if ("4".equals(item.getOrderDispatchType()) && !"0".equals(item.getObjType())){
                            // Direct take goes through presenter.takeOrder with the batch order
                            // id, not through submitOrderResponse.
                            showDirectReceiveConfirm(item);
                        }else {
                            //接受
                            showReceiveConfirm(item);
                        }
                        break;
                }
            }
        });

        errorPage.setOnClickListener(this);
    }

    /**
     * Clears the current items and shows the loading page before requesting. The caller chooses
     * pageNum; it is not reset here.
     */
    private void reloadOrders(){
        loadState = 1;
        updateViewStates();

        orderList.clear();
        adapter.notifyDataSetChanged();

        // The line name is sent only after the search icon has been tapped; otherwise an empty
        // string is sent.
        String lineName = lineNameEditText.getText().toString().trim();
        if (!searchByLineName){
            lineName = "";
        }

        presenter.loadReceiveOrders(pageNum,selectedCode,lineName);
    }

    /**
     * Fetches the next page without clearing orderList, so the new items are appended to those
     * already shown.
     */
    private void requestOrders(){
        loadState = 1;
        String lineName = lineNameEditText.getText().toString().trim();
        if (!searchByLineName){
            lineName = "";
        }

        presenter.loadReceiveOrders(pageNum, selectedCode,lineName);
    }

    /**
     * Each state shows exactly one page: 0 and 1 show loading, 3 shows error, 4 shows empty, and 5
     * shows the list.
     */
    private void updateViewStates() {
        loadingPage.setVisibility(loadState == 0 || loadState == 1 ? View.VISIBLE : View.GONE);
        errorPage.setVisibility(loadState == 3 ? View.VISIBLE : View.GONE);
        emptyPage.setVisibility(loadState == 4 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(loadState == 5 ? View.VISIBLE : View.GONE);
    }

    private Map<Integer, String> getRefuseSelection(){
        return getRefuseAdapter().getSelectedMap();
    }

    private GridAdapter getRefuseAdapter(){
        GridView gridView = (GridView) refuseDialog.findViewById(R.id.gridView);
        return (GridAdapter)gridView.getAdapter();
    }


    @Override
    public void onRequestFailed() {
        // A failed load shows the error page. Tapping it reloads from page 1.
        loadState = 3;
        updateViewStates();
    }

    @Override
    public void onReceiveOrdersLoaded(ReceiveOrderContentBean contentBean, boolean hasMore) {

        this.hasMore = hasMore;
        List<ReceiveOrderContentItemBean> items = contentBean.getItems();
        if (items.size()>0){
            // Items are appended, so a fresh load depends on reloadOrders having cleared orderList
            // first.
            orderList.addAll(items);
            adapter.setData(orderList);
            loadState = 5;
        }else {
            loadState = orderList.isEmpty() ? 4 : 5;
        }
        updateViewStates();
    }

    @Override
    public void onTakeOrderAccepted() {
        // Results can arrive after the activity has started finishing; the dialog is skipped then.
        if (isFinishing())
            return;
        // The first listener reloads from page 1 and the second opens NeedDealOrderActivity,
        // matching the listener order used in onOrderResponded.
        resultDialog = CommonDialogs.showThemedTipsDialog(this, AppUtil.getString2(R.string.take_order_success), "", AppUtil.getString2(R.string.take_order_confirm_btn), AppUtil.getString2(R.string.take_order_cancel_btn), -1, -1, -1, -1,  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                pageNum = 1;
                reloadOrders();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                Intent intent = new Intent(ReceiveOrderActivity.this, NeedDealOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTakeOrderRejected() {

    }

    @Override
    public void onOrderResponded(String message, final String orderId, final String orderState, String refreshFlag) {
        LogUtil.logDebug(logTag,"orderState:"+orderState);
        if (isFinishing())
            return;
        // A non-blank refreshFlag reloads page 1 straight away, without showing a dialog.
        if (!StringUtil.isBlank(refreshFlag)){
            pageNum = 1;
            reloadOrders();
        }else {
            String cancelText = "", confirmText = "";
            View.OnClickListener cancelListener = null, confirmListener = null;
            // With no current vehicle there is only a confirm button. It opens
            // SelectFriendActivity with the order id and state and isReceive "1". cancelListener
            // stays null and cancelText stays empty.
            if (StringUtil.isBlank(ApplicationInfo.getInstance().getCurrentVehicleId())){
                confirmText = AppUtil.getString2(R.string.confirm);
                confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        Intent intent = new Intent(ReceiveOrderActivity.this, SelectFriendActivity.class);
                        intent.putExtra("orderState", orderState);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("isReceive", "1");
                        startActivity(intent);
                    }
                };
            }else {
                confirmText = AppUtil.getString2(R.string.take_order_confirm_btn);
                cancelText = AppUtil.getString2(R.string.take_order_cancel_btn);
                cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        pageNum = 1;
                        reloadOrders();
                    }
                };
                confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        Intent intent = new Intent(ReceiveOrderActivity.this, NeedDealOrderActivity.class);
                        startActivity(intent);
                    }
                };
            }
            resultDialog = CommonDialogs.showThemedTipsDialog(this, message, "", confirmText, cancelText, -1, -1, -1, -1,cancelListener, confirmListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftLL:
                finish();
                break;
            case R.id.rightTV:
                // Dictionary type "19" is read from the local database first. If it is empty, it
                // is fetched from the server and the dialog opens once the fetch returns.
                List<ListSelectBean.ListSelectItem> list = dictionary.getListSelectItems("19");
                if (list.size()==0){
                    fetchSelectList("19");
                }else {
                    showSelectDialog(list);
                }
                break;
            case R.id.pageError:
                pageNum = 1;
                reloadOrders();
                break;
            case R.id.lineNameControlIV:
                // Turns the line-name filter on for this load and all later ones.
                searchByLineName = true;
                KeyboardUtil.hideKeyboard(v);
                reloadOrders();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order_list);
        setupTitleBar(0,this,getString(R.string.receive_order),getString(R.string.choose),this);

        dictionary = StaticDataDbUtil.getInstance(this);
        refuseDictionary = StaticDataDbUtil.getInstance(this);
        // 拒绝理由字典
        refuseList = new ArrayList<>(refuseDictionary.getCodeNameList("6"));
        refuseMap = refuseDictionary.getCodeNameValueMap("6");
        LogUtil.logDebug(logTag,"mRefuseList size:"+refuseList.size());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1, so changes made in other screens show up
        // here.
        pageNum = 1;
        reloadOrders();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling the header loads the next page only when the last response reported more pages.
        // Otherwise it just shows a toast.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasMore){
                    pageNum += 1;
                    requestOrders();
                }else {
                    AppUtil.showToast(getString(R.string.no_data));
                }
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pulling the footer always starts over from page 1.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderList!=null){
                    orderList.clear();
                }
                pageNum = 1;
                reloadOrders();
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    public void fetchSelectList(final String selectType){
        NetworkTask getSelectListTask=new NetworkTask(this) {
            private StaticBean vo;

            @Override
            public void loadData() {

                List<String> codeTypes = new ArrayList<>();
                codeTypes.add(selectType);

                Map<String, Object> content = new HashMap<>();
                content.put("codeType", codeTypes);

                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "601007");
                paramsMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsMap.put("content", content);
                try {
                    vo = HttpManager.postRequest(ReceiveOrderActivity.this, paramsMap, StaticBean.class, false);

                    // Only status 200 is handled, and only the first item group is used. A failure
                    // or an exception leaves the dialog closed and shows no message.
                    if (vo!=null&&vo.getStatus()==200
                            ) {
                        List<StaticItemsBean> items = vo.getContent().getItems();
                        if (items!=null && items.size()>0){
                            StaticItemsBean itemsBeen = items.get(0);
                            final List<StaticItemsListDataBean> res=itemsBeen.getListData();
                            if (res != null && res.size()>0) {
                                final List<ListSelectBean.ListSelectItem> list_datas=new ArrayList<>();
                                for (int i=0;i<res.size();i++){
                                    StaticItemsListDataBean data=res.get(i);
                                    ListSelectBean list=new ListSelectBean();
                                    // The inner-class item needs an enclosing ListSelectBean, so a
                                    // new one is made for each item.
                                    ListSelectBean.ListSelectItem codeItem=list.new ListSelectItem();
                                    codeItem.setCodeName(data.getCodeName());
                                    codeItem.setCodeValue(data.getCodeValue());
                                    list_datas.add(codeItem);
                                }
                                // Hands the built list to the main thread before any dialog is
                                // created.
                                AppUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSelectListLoaded(list_datas);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResult() {

            }
        };
        getSelectListTask.startTask();
    }

    public void onSelectListLoaded(List<ListSelectBean.ListSelectItem> list) {
        // An empty list opens nothing.
        if (list.size()>0){
            showSelectDialog(list);
        }
    }

    private class RefuseItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes refuseList, so the grid must be built from this same list in the
            // same order.
            String text = refuseList.get(position);
            Map<Integer, String> selectionMap = getRefuseSelection();
            // Tapping the selected item again deselects it, and tapping another item replaces it,
            // so the map holds at most one entry. Clearing the text here triggers afterTextChanged
            // with empty text, which leaves the new selection in place.
            String s = selectionMap.get(position);
            selectionMap.clear();
            if (StringUtil.isBlank(s)){
                selectionMap.put(position, text);

                refuseEditText.setText("");
            }
            LogUtil.logDebug(logTag,"usageSelectTextMap:"+selectionMap.toString());
            getRefuseAdapter().notifyDataSetChanged();
        }
    }

    public void showCallDialog(String phoneNum){
        CommonDialogs.showCallDialog(this,phoneNum, AppUtil.getString2(R.string.call_order_tips),false);
    }

    public void showReceiveConfirm(final ReceiveOrderContentItemBean itemBean){
        confirmDialog = CommonDialogs.showThemedTipsDialog(this, "线路名称："+ itemBean.getRouteName(), "请确认是否领取该订单？", getString(R.string.confirm), getString(R.string.cancel), -1, -1, -1, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Accepting sends "1" with an empty reason code and an empty reason.
                presenter.submitOrderResponse(itemBean,"1","","");
            }
        });
    }

    public void showDirectReceiveConfirm(final ReceiveOrderContentItemBean itemBean){
        confirmDialog = CommonDialogs.showThemedTipsDialog(this, "线路名称："+ itemBean.getRouteName(), "请确认是否领取该订单？", getString(R.string.confirm), getString(R.string.cancel), -1, -1, -1, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                presenter.takeOrder(itemBean.getBatchOrderId());
            }
        });
    }

    public void refuseOrder(final ReceiveOrderContentItemBean itemBean, final ArrayList<String> refuse_list, final HashMap<String, String> refuse_map) {
        showRefuseDialog(itemBean,refuse_list,refuse_map);
    }
}
