/*
 * Shows a paged, pull-to-refresh list of orders from the server, lets the user pick orders one by
 * one or all at once while running totals of count, amount and fee are shown, and submits the
 * picked orders as a withdrawal. Pages fetched by loadItems are appended to items, FreeItemAdapter
 * renders them, and taps move entries in and out of selectedItems. Submitting runs a chain:
 * checkCashPassword, then checkBindCard, then showPayDialog, then submitWithdraw. When the
 * password or card is missing, tip dialogs and the results for requests 1001 and 1002 re-enter
 * that chain. The host activity must implement WithdrawCallback, and the state field decides which
 * of the loading, error, empty or list views is visible.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.FreeBean;
import com.zx.yiqianyiwlpt.bean.FreeTwoBean;
import com.zx.yiqianyiwlpt.bean.IsBindCardBean;
import com.zx.yiqianyiwlpt.bean.IsBindCardContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.base.BaseFragment;
import com.zx.yiqianyiwlpt.ui.mine.setting.ModifyCashPwdActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BankCardListActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BindBankActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.dialog.PayPassDialog;
import com.zx.yiqianyiwlpt.widget.view.PayPassView;
import com.zx.yiqianyiwlpt.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FreeWithdrawFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshListView.OnFooterRefreshListener, PullToRefreshListView.OnHeaderRefreshListener {
    private View rootView;
    private String tag = "BidFragment";
    private LayoutInflater inflater;
    /**
     * Page state read by updateStateViews: 0 or 1 shows loading, 3 error, 4 empty and 5 the list;
     * any other value leaves all four hidden.
     */
    private int state = 0;
    /**
     * One-based page number sent with each request; footer refresh raises it, and resetList,
     * setFilter and error retry set it back to 1.
     */
    private int page = 1;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private FrameLayout loadingView;
    private FrameLayout errorView;
    private FrameLayout emptyView;
    private FreeItemAdapter adapter;
    private TextView orderNumText;
    private TextView amountText;
    private TextView commissionText;
    /**
     * Copied from each successful response; footer refresh asks for another page only while this
     * is true.
     */
    private boolean hasNext = true;
    /**
     * True means the next tap on the select-all row selects every loaded item; false means it
     * clears the selection. It flips whenever the selection becomes complete or incomplete.
     */
    private boolean allSelected = true;
    private RelativeLayout selectLayout;
    private TextView selectAllText;
    private ImageView selectAllIcon;
    private TextView submitText;
    /**
     * Rows from every page loaded since the last reset, in arrival order; the adapter reads
     * positions straight from this list.
     */
    private LinkedList<FreeBean.FreeItemsBean> items = new LinkedList<>();
    /**
     * Subset of items chosen by the user, matched with contains and remove, so it relies on the
     * beans' equality. Every reset path clears it along with the totals.
     */
    private LinkedList<FreeBean.FreeItemsBean> selectedItems = new LinkedList<>();
    /**
     * Built from selectedItems only when submit is tapped and sent as orderList by submitWithdraw;
     * cleared before each rebuild and after a successful withdrawal.
     */
    private List<FreeTwoBean> selectedOrders;
    private String beginTime = "";
    private String endTime = "";
    private String routeName = "";
    private String tenantName = "";
    /**
     * Card account, card sequence and password are captured in the pay dialog and read later by
     * submitWithdraw on its background step.
     */
    private String acctNo;
    private String relSeq;
    private String withdrawPwd;
    private WithdrawCallback callback;

    /**
     * Opens the password dialog for the given card and labels it with the bank name plus the last
     * four card digits, so "6222021234" gives "(1234)"; a number shorter than four digits is shown
     * whole. Entering a password leads to submitWithdraw, while adding a card opens the card list
     * for request 1001, whose result opens this dialog again.
     */
    private void showPayDialog(final IsBindCardContentBean bean) {
        String cardNumber = bean.getAcctNo();
        String cardNo = cardNumber;
        if (cardNumber.length() >= 4) {
            cardNo = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        }
        final PayPassDialog payPassDialog = new PayPassDialog(getActivity());
        payPassDialog.getPayPassView().setBankCardText(bean.getBankName() + "(" + cardNo + ")");
        payPassDialog.getPayPassView().setPayClickListener(new PayPassView.PayPassListener() {
            @Override
            public void onPasswordEntered(String showPass) {
                // These fields must be set before submitWithdraw runs, because its request is
                // built from them rather than from the bean.
                acctNo = bean.getAcctNo();
                relSeq = bean.getRelSeq();
                withdrawPwd = showPass;
                payPassDialog.dismissDialog();
                submitWithdraw();
            }

            @Override
            public void onCancel() {
                payPassDialog.dismissDialog();
            }

            @Override
            public void onAddCard() {
                // The card list is started for a result so that onActivityResult can reopen the
                // pay dialog with whichever card comes back.
                Intent i = new Intent(getActivity(), BankCardListActivity.class);
                i.putExtra("type", "1");
                startActivityForResult(i, 1001);
                payPassDialog.dismissDialog();
            }
        });
    }

    /**
     * Child views of one row, found once and stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        private RelativeLayout itemLayout;
        private TextView nameView;
        private TextView timeView;
        private TextView lineView;
        private TextView moneyView;
        private TextView highSpeedView;
        private ImageView selectIcon;
    }

    /**
     * Type "1" reports a missing withdrawal password and type "2" a missing bank card; any other
     * type gives an empty message and button text, and the button then does nothing.
     */
    private void showTipDialog(final String type) {
        String tip = "";
        String btnText = "";
        if ("1".equals(type)) {
            tip = "你还没有设置提现密码";
            btnText = "前往设置";
        } else if ("2".equals(type)) {
            tip = "你还没有添加银行卡";
            btnText = "前往添加";
        }
        final Dialog rejectDialog = new Dialog(getActivity(), R.style.theme_dialog_common);// 创建自定义样式dialog
        rejectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
        rejectDialog.setContentView(R.layout.dialog_common_can_with);
        ((TextView) rejectDialog.findViewById(R.id.dialogTitleTV)).setText(R.string.warm_tips);
        ((TextView) rejectDialog.findViewById(R.id.dialogMessageTV)).setText(tip);
        ((Button) rejectDialog.findViewById(R.id.ok)).setText(btnText);
        ((Button) rejectDialog.findViewById(R.id.ok)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    rejectDialog.dismiss();
                    Intent i = new Intent(getActivity(), ModifyCashPwdActivity.class);
                    // Started without a result, so setting a password does not resume the chain;
                    // the user has to tap submit again.
                    startActivity(i);
                } else if ("2".equals(type)) {
                    rejectDialog.dismiss();
                    Intent i = new Intent(getActivity(), BindBankActivity.class);
                    // Request 1002 makes onActivityResult run checkBindCard again, which opens the
                    // pay dialog once a card is bound.
                    startActivityForResult(i, 1002);
                }
            }
        });
        rejectDialog.show();
    }

    /**
     * Renders items with the row layout; check icons come from selectedItems, and row taps update
     * the selection and the footer totals.
     */
    private class FreeItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row brings its ViewHolder as its tag; only a new row is inflated and has
            // its views looked up.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_free, null);
                holder.moneyView = (TextView) convertView.findViewById(R.id.moneyTV);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameTV);
                holder.timeView = (TextView) convertView.findViewById(R.id.timeTV);
                holder.highSpeedView = (TextView) convertView.findViewById(R.id.highSpeedTV);
                holder.lineView = (TextView) convertView.findViewById(R.id.lineTV);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIV);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemRL);

                convertView.setTag(holder);
            }
            if (items.size() > 0) {
                FreeBean.FreeItemsBean myFreeBean = items.get(position);
                holder.nameView.setText(myFreeBean.getOrderNum() + "(" + myFreeBean.getDriverName() + ")");
                holder.lineView.setText("线路：" + myFreeBean.getRouteName());
                if (!StringUtil.isBlank(myFreeBean.getAmount())) {
                    // Amounts are integer strings divided by 100 with integer division before "元"
                    // is added, so "12345" shows "123元" and the remainder is dropped; zero is
                    // shown as stored.
                    if (Long.parseLong(myFreeBean.getAmount()) > 0
                            || Long.parseLong(myFreeBean.getAmount()) != 0) {
                        holder.moneyView.setText(Long.parseLong(myFreeBean.getAmount()) / 100 + "元");
                    } else {
                        holder.moneyView.setText(myFreeBean.getAmount() + "元");
                    }
                }
                // The end-car timestamp is stored with date and time, and only its date part is
                // shown.
                holder.timeView.setText("收车时间：" + DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", myFreeBean.getEndCarDate(), "yyyy-MM-dd"));
                if (!StringUtil.isBlank(myFreeBean.getFeeName())) {
                    holder.highSpeedView.setVisibility(View.VISIBLE);
                    holder.highSpeedView.setText(myFreeBean.getFeeName());
                } else {
                    holder.highSpeedView.setVisibility(View.GONE);
                }

                // The icon is set on every bind, whether checked or not, so a recycled row never
                // keeps the previous row's state.
                if (selectedItems.contains(items.get(position))) {
                    holder.selectIcon.setBackgroundResource(R.drawable.ico_check);
                } else {
                    holder.selectIcon.setBackgroundResource(R.drawable.ico_uncheck);
                }
                final ViewHolder finalHolder = holder;
                // The listener is replaced on every bind and uses this bind's position. It flips
                // the icon directly instead of notifying the adapter, then recomputes all totals.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!selectedItems.contains(items.get(position))) {
                            finalHolder.selectIcon.setBackgroundResource(R.drawable.ico_check);
                            selectedItems.add(items.get(position));
                        } else {
                            finalHolder.selectIcon.setBackgroundResource(R.drawable.ico_uncheck);
                            selectedItems.remove(items.get(position));
                        }
                        // Totals are summed again from the whole selection rather than adjusted.
                        // For example, amounts "15000" and "2550" with fees "300" and "45" give
                        // 17550, shown as "175", and 345, shown through formatDouble(3.45); blank
                        // fields count as zero.
                        int orderNum = selectedItems.size();
                        long amount = 0;
                        long serviceCharge = 0;
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (!StringUtil.isBlank(selectedItems.get(i).getAmount())) {
                                amount += Long.parseLong(selectedItems.get(i).getAmount());
                            }
                            if (!StringUtil.isBlank(selectedItems.get(i).getManageFee())) {
                                serviceCharge += Long.parseLong(selectedItems.get(i).getManageFee());
                            }
                        }


                        orderNumText.setText(orderNum + "");
                        amountText.setText(amount != 0 ? amount / 100 + "" : amount + "");
                        commissionText.setText(serviceCharge != 0 ? AmountFormat.formatDouble((double) serviceCharge / 100) : serviceCharge + "");
                        // The count is compared only with the loaded rows, so selecting every row
                        // of the loaded pages switches the control to "取消全选" even if more pages
                        // exist.
                        if (selectedItems.size() == items.size()) {
                            selectAllText.setText("取消全选");
                            selectAllIcon.setBackgroundResource(R.drawable.ico_check);
                            allSelected = false;
                        } else {
                            selectAllText.setText("全选");
                            selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
                            allSelected = true;
                        }
                        Log.e("TAG", selectedItems.toString());
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Must run after rootView is inflated and before the first loadItems, whose result handler
     * uses the adapter and state views set up here.
     */
    private void initViews() {
        inflater = LayoutInflater.from(getActivity());
        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.main_pull_refresh_view);
        refreshList.setOnHeaderRefreshListener(this);
        refreshList.setOnFooterRefreshListener(this);
        errorView = (FrameLayout) rootView.findViewById(R.id.pageError);
        loadingView = (FrameLayout) rootView.findViewById(R.id.pageLoading);
        emptyView = (FrameLayout) rootView.findViewById(R.id.pageEmpty);
        listView = (ListView) rootView.findViewById(R.id.myXlistview);
        adapter = new FreeItemAdapter();
        listView.setAdapter(adapter);
        errorView.setOnClickListener(this);
        orderNumText = (TextView) rootView.findViewById(R.id.orderNumTV);
        amountText = (TextView) rootView.findViewById(R.id.amountTV);
        commissionText = (TextView) rootView.findViewById(R.id.commissionTV);

        selectLayout = (RelativeLayout) rootView.findViewById(R.id.selectLL);
        selectAllText = (TextView) rootView.findViewById(R.id.selectAllTV);
        selectAllIcon = (ImageView) rootView.findViewById(R.id.selectAllIV);
        submitText = (TextView) rootView.findViewById(R.id.submitTV);

        selectLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        selectedOrders = new ArrayList<FreeTwoBean>();

    }

    /**
     * Hidden views use INVISIBLE, so they keep their layout space and overlap in the same area.
     */
    private void updateStateViews() {

        loadingView.setVisibility((state == 0 || state == 1) ? View.VISIBLE : View.INVISIBLE);
        errorView.setVisibility(state == 3 ? View.VISIBLE : View.INVISIBLE);
        emptyView.setVisibility(state == 4 ? View.VISIBLE : View.INVISIBLE);
        listView.setVisibility(state == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Appends the requested page to items and never clears it. Callers that restart from page 1
     * must clear items and reset page first. If the request throws, response stays null and
     * the error view is shown.
     */
    private void loadItems() {
        new NetworkTask(getActivity()) {
            FreeBean response;

            @Override
            public void loadData() {
                Map<String, Object> map = new HashMap<>();
                map.put("beginTime", beginTime);
                map.put("endTime", endTime);
                map.put("routeName", routeName);
                map.put("tenantName", tenantName);
                map.put("type", "3");
                // Pages hold 10 rows; the filter fields are sent with every page, so footer loads
                // keep the current filter.
                map.put("page", page);
                map.put("count", 10);

                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "690035");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", map);
                try {
                    response = HttpManager.postRequest(getActivity(), params, FreeBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResult() {
                if (response != null) {
                    // Starts as the error state, which is kept when the status is not 200, so the
                    // error view shows next to the toast.
                    int currentState = 3;
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        List<FreeBean.FreeItemsBean> itemList = response.getContent().getItems();
                        hasNext = response.getContent().isHasNext();
                        // A 200 response ends in the list state unless the page is empty and
                        // nothing was loaded before, which gives the empty state; an empty later
                        // page keeps the list shown.
                        currentState = 5;
                        if (itemList != null && itemList.size() > 0) {
                            items.addAll(itemList);
                            currentState = 5;// 获取到数据
                        } else if (items.size() == 0) {
                            currentState = 4;// 数据为空
                        }
                    } else {
                        // Status 501 shows the server's own message, 500 shows server_error, and
                        // any other status shows server_busy.
                        if (response.getStatus() == 501) {
                            AppUtil.showToast(response.getMessage());
                        } else {
                            AppUtil.showToastRes(
                                    response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                        }
                    }

                    state = currentState;
                    updateStateViews();
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed or thrown request shows only the error view, with no toast.
                    state = 3;
                    updateStateViews();
                }
            }
        }.startTask();
    }

    /**
     * First step of a submit. Flag "Y" moves on to checkBindCard, and anything else shows tip "1".
     * A null response ends the chain with no message.
     */
    private void checkCashPassword() {
        new AsyncDialogTask(getActivity()) {

            CommonInfoBean response;

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "690016");
                paramsMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsMap.put("content", map);
                try {
                    response = HttpManager.postRequest(getActivity(), paramsMap, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        if ("Y".equals(response.getContent().getFlag())) {
                            checkBindCard();
                        } else {
                            showTipDialog("1");
                        }
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                    }
                }
            }
        }.execute();
    }

    /**
     * Flag "Y" means a card is bound, and the returned content supplies the card shown in the pay
     * dialog; otherwise tip "2" offers to bind one.
     */
    private void checkBindCard() {
        new AsyncDialogTask(getActivity()) {

            IsBindCardBean response;

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "690027");
                paramsMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsMap.put("content", map);
                try {
                    response = HttpManager.postRequest(getActivity(), paramsMap, IsBindCardBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        if ("Y".equals(response.getContent().getFlag())) {
                            showPayDialog(response.getContent());
                        } else {
                            showTipDialog("2");
                        }
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                    }
                }
            }
        }.execute();
    }

    /**
     * Sends selectedOrders, the chosen card and the password passed through
     * Base64Util.encryptString, with type "3". Success is decided by the "Y" flag in the response
     * content, not by the status alone.
     */
    private void submitWithdraw() {
        new AsyncDialogTask(getActivity()) {

            CommonInfoBean response;

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orderList", selectedOrders);
                map.put("acctNo", acctNo);
                map.put("relSeq", relSeq);
                map.put("withdrawPwd", Base64Util.encryptString(withdrawPwd));
                map.put("type", "3");
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "690037");
                paramsMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsMap.put("content", map);
                try {
                    response = HttpManager.postRequest(getActivity(), paramsMap, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    String msg = "";
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        if ("Y".equals(response.getContent().getFlag())) {
                            msg = "提现成功";
                            AppUtil.showToast(msg);
                            // Only selectedOrders and the callback are handled here; items,
                            // selectedItems and the totals stay until the host or a refresh resets
                            // them.
                            selectedOrders.clear();
                            callback.onWithdrawSuccess();
                        } else {
                            msg = "提现失败";
                            AppUtil.showToast(msg);
                        }
                    } else if (response.getStatus() == 501) {
                        msg = response.getMessage();
                        AppUtil.showToast(msg);
                    } else {
                        AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                    }
                }
            }
        }.execute();
    }

    /**
     * Puts the fragment back to its first-load state: totals at zero, nothing selected, no rows,
     * page 1, the loading view shown and select-all offered again, then page 1 is requested.
     * Header refresh calls this.
     */
    public void resetList() {
        orderNumText.setText("0");
        amountText.setText("0");
        commissionText.setText("0");
        selectedItems.clear();
        page = 1;
        if (items != null) {
            items.clear();
        }
        state = 1;
        updateStateViews();
        allSelected = true;
        selectAllText.setText("全选");
        selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
        loadItems();
    }

    /**
     * Like resetList, this clears selectedItems and the displayed totals, then reloads page 1 with
     * the new filter values.
     */
    public void setFilter(String beginTime, String endTime, String routeName, String tenantName) {
        // The filter values are kept in fields, so every later page request, including footer
        // loads, uses them until the next call.
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.routeName = routeName;
        this.tenantName = tenantName;

        items.clear();
        selectedItems.clear();
        allSelected = true;
        selectAllText.setText("全选");
        selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
        orderNumText.setText("0");
        amountText.setText("0");
        commissionText.setText("0");
        page = 1;
        state = 1;
        updateStateViews();
        loadItems();
    }

    @Override
    public void onFooterRefresh(final PullToRefreshListView pullToRefreshView) {
        // Acts after a one-second delay. The footer spinner is completed right after the request
        // starts, not when it returns.
        refreshList.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (hasNext) {
                    // Page is raised before loadItems because the request reads the field on its
                    // background step.
                    ++page;
                    loadItems();
                } else {
                    AppUtil.showToast("没有数据了！");
                }
                refreshList.onFooterRefreshComplete();

            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshListView pullToRefreshView) {
        // Same one-second delay; resetList clears everything and starts reloading page 1 before
        // the header spinner is completed.
        refreshList.postDelayed(new Runnable() {

            @Override
            public void run() {
                resetList();
                refreshList.onHeaderRefreshComplete();

            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 returns the card picked in the card list as extras, which are rebuilt into
        // a bean for the pay dialog. Request 1002 returns from binding a card and checks the
        // binding again; other codes and cancelled results are ignored.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    IsBindCardContentBean bean = new IsBindCardContentBean();
                    bean.setAcctName(data.getStringExtra("acctName"));
                    bean.setAcctNo(data.getStringExtra("acctNo"));
                    bean.setBankName(data.getStringExtra("bankName"));
                    bean.setRelSeq(data.getStringExtra("relSeq"));
                    showPayDialog(bean);
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    checkBindCard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails for any host that does not implement WithdrawCallback and is rethrown
            // as ClassCastException, so attaching stops at once.
            callback = (WithdrawCallback) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
        }
    }

    /**
     * Implemented by the host activity and called only after the server confirms a withdrawal with
     * the "Y" flag.
     */
    public interface WithdrawCallback {

        public void onWithdrawSuccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pageError:
                // Retry after an error clears the rows and restarts from page 1, so every page
                // is requested again.
                items.clear();
                page = 1;
                state = 1;
                updateStateViews();
                loadItems();
                break;
            case R.id.selectLL:
                // Totals start at zero, so clearing the selection or an empty list shows 0 for
                // count, amount and fee.
                int orderNum = 0;
                long amount = 0;
                long serviceCharge = 0;
                if (items.size() > 0) {
                    // When every row gets selected, selectedItems is refilled from items and the
                    // totals are summed the same way as in the row handler.
                    if (allSelected) {
                        selectAllText.setText("取消全选");
                        selectAllIcon.setBackgroundResource(R.drawable.ico_check);
                        selectedItems.clear();
                        selectedItems.addAll(items);
                        allSelected = false;
                        orderNum = items.size();
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (!StringUtil.isBlank(selectedItems.get(i).getAmount())) {
                                amount += Long.parseLong(selectedItems.get(i).getAmount());
                            }
                            if (!StringUtil.isBlank(selectedItems.get(i).getManageFee())) {
                                serviceCharge += Long.parseLong(selectedItems.get(i).getManageFee());
                            }
                        }
                    } else {
                        selectAllText.setText("全选");
                        selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
                        selectedItems.clear();
                        allSelected = true;
                    }
                    // Row icons are redrawn from selectedItems, since this path changes the
                    // selection for all rows at once.
                    adapter.notifyDataSetChanged();
                }
                orderNumText.setText(orderNum + "");
                amountText.setText(amount != 0 ? amount / 100 + "" : amount + "");
                commissionText.setText(serviceCharge != 0 ? AmountFormat.formatDouble((double) serviceCharge / 100) : serviceCharge + "");
                break;
            case R.id.submitTV:
                // Rebuilt on each tap so it matches the current selection, copying only the fields
                // the withdrawal request needs.
                selectedOrders.clear();
                for (int i = 0; i < selectedItems.size(); i++) {
                    FreeTwoBean bean = new FreeTwoBean();
                    bean.setAccountPeriod(selectedItems.get(i).getAccountPeriod());
                    bean.setAmount(selectedItems.get(i).getAmount());
                    bean.setBatchId(selectedItems.get(i).getBatchId());
                    bean.setEndCarDate(selectedItems.get(i).getEndCarDate());
                    bean.setOrderDispatchType(selectedItems.get(i).getOrderDispatchType());
                    bean.setOrderId(selectedItems.get(i).getOrderId());
                    selectedOrders.add(bean);
                }
                // With nothing selected no request is made and no message is shown.
                if (selectedOrders.size() > 0) {
                    checkCashPassword();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_free, container, false);
        getArguments();

        // initViews must come before loadItems, because the load result uses the adapter and the
        // views found here.
        initViews();
        loadItems();

        return rootView;
    }
}
