/*
 * Shows a paged, filterable list of bill items that can be selected for withdrawal, with running
 * totals, and drives the withdrawal flow. loadFreeList appends each server page to freeItems, and
 * FreeAdapter renders those rows from freeItems. Row and select-all taps update selectedItems,
 * which holds the same bean objects, and recompute the count and sums shown at the bottom.
 * Submitting copies the selection into orderList. A chain of requests then runs in order: check
 * that a withdraw password exists, check that a card is bound, open the password dialog, and send
 * the withdrawal. The host activity is notified through OnWithdrawListener.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zx.yiqianyiwlpt.ui.mine.wallet.ApplyCashActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BankCardListActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BindBankActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.dialog.PayPassDialog;
import com.zx.yiqianyiwlpt.widget.view.PayPassView;
import com.zx.yiqianyiwlpt.widget.view.PullToRefreshListView;
import com.zx.yiqianyiwlpt.widget.view.PullToRefreshListView.OnFooterRefreshListener;
import com.zx.yiqianyiwlpt.widget.view.PullToRefreshListView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for the select-all row, the submit button and the error
 * view, and as both refresh listeners of the pull-to-refresh list.
 */
public class FreeFragment2 extends BaseFragment implements OnClickListener,
        OnFooterRefreshListener, OnHeaderRefreshListener {

	private String logTag = "FreeFragment";

    /**
     * Inflated in onCreateView; initViews looks up every widget from it, so initViews must run
     * after inflation.
     */
    private View rootView;
    /**
     * 页面状态： 0：初始状态 1：下拉刷新 3：加载失败 4：数据为空 5：加载成功
     */
    private int pageState = 0;
    /**
     * The loading, error and empty containers are toggled only through updateStateViews, driven by
     * pageState.
     */
    private FrameLayout loadingLayout;
    private FrameLayout errorLayout;
    private FrameLayout emptyLayout;
    /**
     * Page sent to the server, starting at 1; footer refresh increments it and every full reload
     * resets it to 1.
     */
    private int pageNumber = 1;

    private ListView listView;
    private LayoutInflater inflater;
    private PullToRefreshListView refreshListView;

    private TextView orderCountText;
    private TextView amountText;
    private TextView commissionText;

    private TextView selectAllText;
    private ImageView selectAllIcon;
    private TextView submitText;
    private RelativeLayout selectLayout;

    /**
     * Taken from the last successful response's hasNext flag; footer refresh reads it to decide
     * whether to request another page.
     */
    private boolean hasNextPage = true;
    /**
     * True means the next tap on the select-all row selects every loaded row; false means it
     * clears the selection. The label and icon are kept in step with it.
     */
    private boolean selectingAll = true;

    private FreeAdapter adapter;

    /**
     * All rows loaded so far across pages, in server order; the adapter's count and positions
     * index directly into it.
     */
    private LinkedList<FreeBean.FreeItemsBean> freeItems = new LinkedList<FreeBean.FreeItemsBean>();
    /**
     * Holds the same bean objects as freeItems. It is only cleared by reload, applyFilter or
     * select-all, not by paging.
     */
    private LinkedList<FreeBean.FreeItemsBean> selectedItems = new LinkedList<FreeBean.FreeItemsBean>();

    /**
     * Filter values sent with every list request; they default to empty strings and only
     * applyFilter changes them, so later pages keep the last filter.
     */
    private String beginTime = "";
    private String endTime = "";
    private String routeName = "";
    private String tenantName = "";

    /**
     * Filled from the chosen card and the typed password just before submitWithdraw, whose
     * background step reads them.
     */
    private String acctNo;
    private String relSeq;
    private String withdrawPwd;

    /**
     * Created in initViews and rebuilt from selectedItems on each submit; it is the order list
     * sent with the withdrawal and is cleared after a successful one.
     */
    private List<FreeTwoBean> orderList;

    /**
     * Set in onAttach from the host activity and used to report a finished withdrawal.
     */
    private OnWithdrawListener callback;

    /**
     * Builds the password dialog for one card, labelled as bank name plus the last four digits of
     * the account number; it needs a non-null account number. Entering a password starts the
     * submit, and adding a card goes to the card list with request code 1001.
     */
    private void showPayDialog(final IsBindCardContentBean cardInfo) {
        String tempCardNo = cardInfo.getAcctNo();
        // Keeps the last four characters when the number has at least four, e.g. "123456789" gives
        // "6789"; a shorter number is shown whole.
        String cardNoEd = tempCardNo.length() >= 4 ? tempCardNo.substring(tempCardNo.length() - 4, tempCardNo.length()) : tempCardNo;
        final PayPassDialog dialog = new PayPassDialog(getActivity());
        dialog.getPayPassView().setBankCardText(cardInfo.getBankName() + "(" + cardNoEd +")");
        dialog.getPayPassView().setPayClickListener(new PayPassView.PayPassListener() {

            @Override
            public void onPasswordEntered(String password) {
                // The card and password are stored in fields before submitWithdraw runs, because
                // its background step reads these fields rather than taking parameters.
                acctNo = cardInfo.getAcctNo();
                relSeq = cardInfo.getRelSeq();
                withdrawPwd = password;

                dialog.dismissDialog();
                submitWithdraw();
            }

            @Override
            public void onCancel() {
                dialog.dismissDialog();
            }

            @Override
            public void onAddCard() {
                Intent intent = new Intent(getActivity(), BankCardListActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1001);
                dialog.dismissDialog();
            }

        });
    }

    /**
     * Type "1" prompts the user to set a withdraw password and type "2" prompts them to add a bank
     * card. Any other type leaves the message and button text empty and the button does nothing.
     */
    private void showTipDialog(final String type) {
        String showContent = "";
        String changeContent = "";
        if ("1".equals(type)) {
            showContent = "你还没有设置提现密码";
            changeContent = "前往设置";
        } else if ("2".equals(type)) {
            showContent = "你还没有添加银行卡";
            changeContent = "前往添加";
        }
        // The dialog uses a custom layout whose title, message and button text are filled in
        // below.
        final Dialog dialog = new Dialog(getActivity(), R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_can_with);

        ((TextView) dialog.findViewById(R.id.dialogTitleTV)).setText(R.string.warm_tips);
        ((TextView) dialog.findViewById(R.id.dialogMessageTV)).setText(showContent);
        ((Button) dialog.findViewById(R.id.ok)).setText(changeContent);

        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The password screen is opened with startActivity, so no result comes back and
                // the flow does not resume by itself; the card screen uses request 1002, which
                // re-runs checkBindCard on success.
                if ("1".equals(type)) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), ModifyCashPwdActivity.class);
                    startActivity(intent);
                } else if ("2".equals(type)) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), BindBankActivity.class);
                    startActivityForResult(intent, 1002);
                }
            }
        });
        dialog.show();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Wires the list, state views, bottom summary and buttons. It must run before any load,
        // because onResult and the click handlers use these fields.
        inflater = LayoutInflater.from(getActivity());
        refreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.main_pull_refresh_view);
        refreshListView.setOnHeaderRefreshListener(this);
        refreshListView.setOnFooterRefreshListener(this);

        // 状态界面容器
        errorLayout = (FrameLayout) rootView.findViewById(R.id.pageError);
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.pageLoading);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.pageEmpty);

        listView = (ListView) rootView.findViewById(R.id.myXlistview);

        // 设置Listview数据
        adapter = new FreeAdapter();
        listView.setAdapter(adapter);

        // Tapping the error view retries the load, handled in onClick under pageError.
        errorLayout.setOnClickListener(this);

        orderCountText = (TextView) rootView.findViewById(R.id.orderNumTV);
        amountText = (TextView) rootView.findViewById(R.id.amountTV);
        commissionText = (TextView) rootView.findViewById(R.id.commissionTV);
        selectLayout = (RelativeLayout) rootView.findViewById(R.id.selectLL);
        selectAllText = (TextView) rootView.findViewById(R.id.selectAllTV);
        selectAllIcon = (ImageView) rootView.findViewById(R.id.selectAllIV);
        submitText = (TextView) rootView.findViewById(R.id.submitTV);

        selectLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);

        // orderList is created here, so submitting before initViews has run would find it null.
        orderList = new ArrayList<FreeTwoBean>();

    }

    /**
     * Maps pageState to exactly one visible view: 0 or 1 shows loading, 3 error, 4 empty and 5 the
     * list. Other views are made INVISIBLE, so they keep their layout space.
     */
    private void updateStateViews() {
        loadingLayout.setVisibility(pageState == 0 || pageState == 1 ? View.VISIBLE
                : View.INVISIBLE);
        errorLayout.setVisibility(pageState == 3 ? View.VISIBLE
                : View.INVISIBLE);
        emptyLayout.setVisibility(pageState == 4 ? View.VISIBLE
                : View.INVISIBLE);
        listView.setVisibility(pageState == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each successful page is appended to freeItems, so every caller that restarts at page 1
     * clears freeItems first. If the request throws, result stays null and the error view is
     * shown.
     */
    private void loadFreeList() {
        // NetworkTask runs loadData off the UI thread and then onResult; the result field carries
        // the response between them.
        new NetworkTask(getActivity()) {

            public FreeBean result;

            @Override
            public void onResult() {
                if (result != null) {
                    // Rows are used only when the status is 200 and content is present; otherwise
                    // the error view is shown.
                    if (result.getStatus() == 200 && result.getContent() != null) {
                        List<FreeBean.FreeItemsBean> list = result.getContent().getItems();
                        // hasNextPage is updated on every successful response, including empty
                        // ones, so an empty page stops further footer loads.
                        hasNextPage = result.getContent().isHasNext();
                        if (list != null && list.size() > 0) {//获取有数据
                            freeItems.addAll(list);
                            pageState = 5;
                        } else if (list == null || list.size() == 0) {
                            pageState = 4;
                        } else {
                            pageState = 5;
                        }
                    } else {
                        // Status 501 shows the server's own message, 500 shows the server-error
                        // string and any other status the busy string.
                        if (result.getStatus() == 501) {
                            AppUtil.showToast(result.getMessage());
                        } else {
                            AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error
                                    : R.string.server_busy);
                        }
                        pageState = 3;
                    }

                    // notifyDataSetChanged runs after rows were appended, so the adapter redraws
                    // with the new freeItems size.
                    updateStateViews();
                    adapter.notifyDataSetChanged();
                } else {
                    // A null result means the request threw or returned nothing; only the error
                    // view is shown and freeItems stays unchanged.
                    pageState = 3;
                    updateStateViews();
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("beginTime", beginTime);
                content.put("endTime", endTime);
                content.put("routeName", routeName);
                content.put("tenantName", tenantName);
                content.put("type", "2");
                content.put("page", pageNumber);
                content.put("count", 10);

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", "690035");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);

                try {
                    result = HttpManager
                            .postRequest(getActivity(), params,
                                    FreeBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

    /**
     * First step of the withdrawal chain: asks the server whether a withdraw password exists. Flag
     * "Y" moves on to the card check; any other flag shows the set-password prompt.
     */
    private void checkWithdrawPwd() {
        new AsyncDialogTask(getActivity()) {

            public CommonInfoBean result;

            @Override
            public void onSuccess() {
                if (result != null) {
                    if (result.getStatus() == 200 && result.getContent() != null) {

                        if ("Y".equals(result.getContent().getFlag())) {
                            checkBindCard();
                        } else {
                            showTipDialog("1");
                        }

                    } else {

                        // On a failed status only a toast is shown and the chain stops; a null
                        // result does nothing at all.
                        if (result.getStatus() == 501) {
                            AppUtil.showToast(result.getMessage());
                        } else {
                            AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error
                                    : R.string.server_busy);
                        }
                    }
                }
            }

            @Override
            public String getMessage() {
                // An empty message is returned for the progress dialog that AsyncDialogTask shows.
                return "";
            }

            @Override
            public void doInBackground() {
                // The request body is empty; the server identifies the user by the token alone.
                HashMap<String, Object> content = new HashMap<String, Object>();

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", "690016");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);

                try {
                    result = HttpManager
                            .postRequest(getActivity(), params,
                                    CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    /**
     * Second step of the chain, also reached again after a card is bound (request 1002). Flag "Y"
     * opens the password dialog with the returned card; otherwise the add-card prompt is shown.
     */
    private void checkBindCard() {
        new AsyncDialogTask(getActivity()) {

            public IsBindCardBean result;

            @Override
            public void onSuccess() {
                if (result != null) {
                    if (result.getStatus() == 200 && result.getContent() != null) {

                        if ("Y".equals(result.getContent().getFlag())) {
                            showPayDialog(result.getContent());
                        } else {
                            showTipDialog("2");
                        }

                    } else {

                        if (result.getStatus() == 501) {
                            AppUtil.showToast(result.getMessage());
                        } else {
                            AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error
                                    : R.string.server_busy);
                        }
                    }
                }
            }

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                HashMap<String, Object> content = new HashMap<String, Object>();

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", "690027");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);

                try {
                    result = HttpManager
                            .postRequest(getActivity(), params,
                                    IsBindCardBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    /**
     * 提交提现
     */
    private void submitWithdraw() {
        // Last step of the chain: sends orderList together with the card fields and the password
        // set by the pay dialog.
        new AsyncDialogTask(getActivity()) {

            public CommonInfoBean result;

            @Override
            public void onSuccess() {
                if (result != null) {
                    if (result.getStatus() == 200 && result.getContent() != null) {
                        // Only status 200 with flag "Y" counts as success; the host is then told
                        // so it can refresh. Flag values other than "Y" show the failure toast.
                        if ("Y".equals(result.getContent().getFlag())) {
                            AppUtil.showToast("提现成功");
                            orderList.clear();
                            ((OnWithdrawListener) callback).onWithdrawSuccess();
                        } else {
                            AppUtil.showToast("提现失败");
                        }
                    } else {
                        if (result.getStatus() == 501) {
                            AppUtil.showToast(result.getMessage());
                        } else {
                            AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error
                                    : R.string.server_busy);
                        }
                    }
                }
            }

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("orderList", orderList);
                content.put("acctNo", acctNo);
                content.put("relSeq", relSeq);
                // The password is passed through Base64Util.encryptString before sending and is
                // never put in the request as typed.
                content.put("withdrawPwd", Base64Util.encryptString(withdrawPwd));
                content.put("type", "2");

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", "690037");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);

                try {
                    result = HttpManager
                            .postRequest(getActivity(), params, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();
    }


    /**
     * 从新加载，并且清空已选择数据
     */
    public void reload() {
        // Restarts from page 1 with the loading view shown, dropping loaded rows, the selection
        // and the totals, and resetting select-all to its select state.
        pageNumber = 1;
        pageState = 1;
        updateStateViews();
        if (freeItems != null) {
            freeItems.clear();
        }
        selectedItems.clear();
        orderCountText.setText("0");
        amountText.setText("0");
        commissionText.setText("0");

        // After a reload nothing is selected, so the next select-all tap must select everything.
        selectingAll = true;
        selectAllText.setText("全选");
        selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);

        loadFreeList();
    }

    /**
     * Stores the new filter, then does the same reset as reload before loading page 1. The
     * logisticName argument is sent to the server as tenantName.
     */
    public void applyFilter(String beginTime, String endTime, String routeName, String logisticName) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.routeName = routeName;
        this.tenantName = logisticName;

        freeItems.clear();
        selectedItems.clear();
        orderCountText.setText("0");
        amountText.setText("0");
        commissionText.setText("0");
        selectingAll = true;
        selectAllText.setText("全选");
        selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
        pageNumber = 1;
        pageState = 1;
        updateStateViews();

        loadFreeList();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onFooterRefresh(final PullToRefreshListView view) {
        // Waits one second on the list's handler before acting. The footer spinner is closed right
        // after the request starts, not when its data arrives.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number is raised before the request, so loadFreeList asks for the next
                // page and appends its rows after the existing ones.
                if (hasNextPage) {
                    pageNumber++;
                    loadFreeList();// 获取订单信息
                } else {
                    AppUtil.showToast("没有数据了！");
                }
                refreshListView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(final PullToRefreshListView view) {
        // After a one-second delay, runs a full reload and closes the header spinner.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reload();
                refreshListView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Caches a row's child views on the row via setTag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        private RelativeLayout selectLayout;
        private TextView dayDillText;
        private TextView monthDillText;
        private TextView nameText;
        private TextView canOrderText;
        private TextView timeText;
        private ImageView selectIcon;
        private RelativeLayout itemLayout;

        private TextView moneyText;
    }

    /**
     * Reads freeItems and selectedItems directly, so any change to them must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private class FreeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return freeItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean; click handlers fetch the bean from
            // freeItems by position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its holder and rebinds every field and listener for the
         * current position. The listeners capture this position and look the bean up again when
         * tapped.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_logist_company, null);
                holder.moneyText = (TextView) convertView.findViewById(R.id.moneyTV);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameTV);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeTV);
                holder.monthDillText = (TextView) convertView.findViewById(R.id.monthDillTV);
                holder.dayDillText = (TextView) convertView.findViewById(R.id.dayDillTV);
                holder.canOrderText = (TextView) convertView.findViewById(R.id.canOrderTV);

                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIV);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemRL);
                holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.selectRL);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The size guard skips binding when there are no rows.
            if (freeItems.size() > 0) {
                final FreeBean.FreeItemsBean item = freeItems.get(position);
                if (!StringUtil.isBlank(item.getAmount())) {
                    // A zero amount is shown as stored, "0元". Any other value is divided by 100
                    // with integer division, e.g. "12345" gives 123元 and "-250" gives -2元. A
                    // non-numeric amount makes parseLong throw NumberFormatException.
                    if (!(Long.parseLong(item.getAmount()) > 0) && Long.parseLong(item.getAmount()) == 0) {

                        holder.moneyText.setText(item.getAmount() + "" + "元");
                    } else {
                        holder.moneyText.setText(Long.parseLong(item.getAmount())
                                / 100 + "" + "元");
                    }
                }
                holder.monthDillText.setText(item.getBillDateMonth() + "月份账单");
                // The days-until-withdrawable note is shown only for a non-blank limit other than
                // "0". Otherwise it is set to GONE, so a recycled row does not keep another row's
                // note.
                if (!StringUtil.isBlank(item.getZeroManageFeeLimit()) && !"0".equals(item.getZeroManageFeeLimit())) {
                    holder.dayDillText.setText(item.getZeroManageFeeLimit() + "天后可提现");
                    holder.dayDillText.setVisibility(View.VISIBLE);
                } else {
                    holder.dayDillText.setVisibility(View.GONE);
                }

                holder.nameText.setText(item.getTenantName());
                holder.canOrderText.setText(item.getOrderNumber());
                holder.timeText.setText(item.getAccountPeriod() + "天");

                // The check icon is set on each bind from membership in selectedItems, so recycled
                // rows show the right state after scrolling.
                if (selectedItems.contains(freeItems.get(position))) {
                    holder.selectIcon
                            .setBackgroundResource(R.drawable.ico_check);
                } else {
                    holder.selectIcon
                            .setBackgroundResource(R.drawable.ico_uncheck);
                }

                // Tapping the row body opens the withdrawal screen for this item with request
                // 1003. A RESULT_OK from it is passed to the host like a finished withdrawal.
                holder.itemLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                ApplyCashActivity.class);
                        intent.putExtra("billDate", freeItems.get(position).getBillDate());
                        intent.putExtra("tenantId", freeItems.get(position).getTenantId());
                        intent.putExtra("billDateMonth", freeItems.get(position).getBillDateMonth());
                        intent.putExtra("tenantName", freeItems.get(position).getTenantName());
                        intent.putExtra("amount", freeItems.get(position).getAmount());
                        intent.putExtra("isTempBill", freeItems.get(position).getIsTempBill());
                        startActivityForResult(intent,1003);
                    }
                });

                // The holder is copied to a final local so the click listener can update this
                // row's icon.
                final ViewHolder clickHolder = holder;
                holder.selectLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this row's bean in selectedItems, flipping the icon to match.
                        if (!selectedItems.contains(freeItems.get(position))) {
                            clickHolder.selectIcon
                                    .setBackgroundResource(R.drawable.ico_check);
                            selectedItems.add(freeItems.get(position));
                        } else {
                            clickHolder.selectIcon
                                    .setBackgroundResource(R.drawable.ico_uncheck);
                            selectedItems.remove(freeItems.get(position));
                        }
                        // Totals are recomputed over the whole selection on each toggle instead of
                        // being adjusted. Blank amounts or fees are skipped, and non-numeric ones
                        // make parseLong throw.
                        int count = selectedItems.size();
                        long sumAmount = 0;
                        long sumFee = 0;
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (!StringUtil.isBlank(selectedItems.get(i)
                                    .getAmount())) {
                                sumAmount += Long.parseLong(selectedItems.get(i)
                                        .getAmount());
                            }
                            if (!StringUtil.isBlank(selectedItems.get(i)
                                    .getManageFee())) {
                                sumFee += Long.parseLong(selectedItems.get(i)
                                        .getManageFee());
                            }
                        }
                        orderCountText.setText(count + "");
                        // A non-zero amount sum is shown divided by 100 with integer division:
                        // rows of "1050" and "2000" sum to 3050 and show "30". A zero sum shows
                        // "0".
                        if (sumAmount != 0) {
                            amountText.setText((sumAmount / 100) + "");
                        } else {
                            amountText.setText(sumAmount + "");
                        }
                        // A non-zero fee sum is divided by 100 as a double and formatted: fees of
                        // "125" and "75" sum to 200 and pass 2.0 to formatDouble.
                        if (sumFee != 0) {
                            commissionText.setText(AmountFormat
                                    .formatDouble(((double) sumFee) / 100));
                        } else {
                            commissionText.setText(sumFee + "");
                        }

                        // The select-all label tracks whether every loaded row is selected. Rows
                        // added by paging are unselected, so after loading more pages the label
                        // returns to its select state.
                        if (selectedItems.size() == freeItems.size()) {
                            selectAllText.setText("取消全选");
                            selectAllIcon.setBackgroundResource(R.drawable.ico_check);
                            selectingAll = false;
                        } else {
                            selectAllText.setText("全选");
                            selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
                            selectingAll = true;
                        }
                        Log.e("TAG", selectedItems.toString());
                    }
                });

            }
            return convertView;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // Only on RESULT_OK is data read; its acctNo extra must be present, because
                // showPayDialog takes its length.
                if (getActivity().RESULT_OK == resultCode) {
                    IsBindCardContentBean payInfo = new IsBindCardContentBean();
                    payInfo.setAcctName(data.getStringExtra("acctName"));
                    payInfo.setAcctNo(data.getStringExtra("acctNo"));
                    payInfo.setBankName(data.getStringExtra("bankName"));
                    payInfo.setRelSeq(data.getStringExtra("relSeq"));
                    showPayDialog(payInfo);
                }
                break;

            case 1002:
                if (getActivity().RESULT_OK == resultCode) {
                    checkBindCard();
                }
                break;

            case 1003:
                if (getActivity().RESULT_OK == resultCode) {
                    ((OnWithdrawListener) callback).onWithdrawSuccess();
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (OnWithdrawListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectLL:
                int count = 0;
                long sumAmount = 0;
                long sumFee = 0;
                // With no loaded rows the selection is left as is and the totals are shown as
                // zero.
                if (freeItems.size() > 0) {
                    // Select-all copies every loaded bean into selectedItems and sums their
                    // amounts and fees. The other branch clears the selection and leaves the sums
                    // at zero.
                    if (selectingAll) {
                        selectAllText.setText("取消全选");
                        selectAllIcon.setBackgroundResource(R.drawable.ico_check);
                        selectedItems.clear();
                        selectedItems.addAll(freeItems);
                        selectingAll = false;
                        count = freeItems.size();
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (!StringUtil.isBlank(selectedItems.get(i).getAmount())) {
                                sumAmount += Long.parseLong(selectedItems.get(i).getAmount());
                            }
                            if (!StringUtil.isBlank(selectedItems.get(i).getManageFee())) {
                                sumFee += Long.parseLong(selectedItems.get(i).getManageFee());
                            }
                        }
                    } else {
                        selectAllText.setText("全选");
                        selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
                        selectedItems.clear();
                        selectingAll = true;
                    }
                    adapter.notifyDataSetChanged();
                }
                // Totals use the same display rules as a single-row toggle: the amount is
                // integer-divided by 100 and the fee is divided as a double and formatted.
                orderCountText.setText("" + count);
                if (sumAmount != 0) {
                    amountText.setText((sumAmount / 100) + "");
                } else {
                    amountText.setText(sumAmount + "");
                }
                if (sumFee != 0) {
                    LogUtil.logDebug(logTag, "commissionTV" + AmountFormat.formatDouble(((double) sumFee) / 100));
                    commissionText.setText(AmountFormat.formatDouble(((double) sumFee) / 100));
                } else {
                    commissionText.setText(sumFee + "");
                }

                break;
            case R.id.submitTV:
                // Rebuilds orderList from the current selection, keeping only bill date, tenant
                // id, order id and its string form.
                orderList.clear();
                for (int i = 0; i < selectedItems.size(); i++) {
                    FreeTwoBean item = new FreeTwoBean();
                    item.setBillDate(selectedItems.get(i).getBillDate());
                    item.setTenantId(selectedItems.get(i).getTenantId());
                    item.setOrderId(selectedItems.get(i).getOrderId());
                    item.setOrderIdStr(selectedItems.get(i).getOrderIdStr());
                    orderList.add(item);
                }
                // An empty selection sends nothing; otherwise the password check starts the
                // withdrawal chain.
                if (orderList.size() > 0) {
                    checkWithdrawPwd();
                }
                break;
            // Retry from the error view starts again from page 1 after clearing loaded rows.
            case R.id.pageError:
                freeItems.clear();
                pageNumber = 1;
                pageState = 1;
                updateStateViews();
                loadFreeList();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching; Android adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_free, container, false);
        @SuppressWarnings("unused")
        Bundle args = getArguments();

        initViews();

        // The first page loads with the default empty filter as soon as the view exists.
        loadFreeList();

        return rootView;
    }

    /**
     * Implemented by the host activity; called after a successful withdrawal or when the
     * withdrawal screen returns RESULT_OK.
     */
    public interface OnWithdrawListener {
        void onWithdrawSuccess();
    }

}
