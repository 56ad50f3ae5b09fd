/*
 * Shows a paged, selectable list of withdrawable orders for one tenant and bill month, and submits
 * the chosen ones as a cash withdrawal. onCreate reads the launch extras, builds the views and
 * loads page 1. Each load appends to freeItems, which the adapter renders, and row taps toggle
 * entries in selectedItems and recompute the order count, amount and commission totals. Submitting
 * copies the selection into orderList and then chains three server calls: a withdraw-password
 * check, a bound-card check, and, after the password dialog, the withdrawal itself. A missing card
 * or a card chosen from the list comes back through onActivityResult (codes 1002 and 1001) and
 * re-enters the chain; the query screen (code 1) sets new filters and reloads.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.mine.setting.ModifyCashPwdActivity;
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

/**
 * 申请提现
 */
public class ApplyCashActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshListView.OnFooterRefreshListener, PullToRefreshListView.OnHeaderRefreshListener {
    private String tag = "ApplyCashActivity";
    private FreeItemAdapter adapter;
    private PullToRefreshListView refreshView;
    private FrameLayout errorPage, loadingPage, emptyPage;
    private ListView listView;
    private TextView orderNumText, amountText, commissionText, selectAllText, companyNameText, lineMonthText, moneyText,
            submitText, rightText;
    private ImageView selectAllIcon;
    private RelativeLayout selectLayout;
    private LayoutInflater inflater;
    /**
     * Context and filter values sent with every list request. beginTime, endTime and routeName
     * come only from the query screen's result (code 1), so the first load sends them as empty
     * strings. The launch extras replace the other defaults in onCreate, and a missing key there
     * yields null rather than "". tenantName, billDateMonth and amount are used only for the
     * header texts.
     */
    private String beginTime = "", endTime = "", routeName = "", tenantName = "", billDate = "", tenantId = "",
            billDateMonth = "", amount = "", isTempBill = "";
    /**
     * Filled by the password dialog's callback just before submitWithdraw runs, which reads them
     * from its background task. They stay null until a password has been entered.
     */
    private String accountNo, relSeq, withdrawPwd;
    // 页面状态：0、1 加载中，3 出错，4 无数据，5 已加载
    private int pageState = 0;
    /**
     * One-based page number sent with each list request. Footer refresh advances it while hasNext
     * holds, and header refresh sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * hasNext mirrors the last successful response. selectAll is true when the next tap on the
     * select-all row should select every loaded item, and false when that tap should clear the
     * selection.
     */
    private boolean hasNext = true, selectAll = true;
    /**
     * Snapshot of the selected orders, rebuilt on each submit tap and sent by submitWithdraw. It
     * is created in initView, so initView must run before any path that clears it.
     */
    private List<FreeTwoBean> orderList;
    /**
     * Every item loaded so far, across pages, in arrival order. The adapter indexes it by list
     * position.
     */
    private LinkedList<FreeBean.FreeItemsBean> freeItems = new LinkedList<>();
    /**
     * The subset of freeItems that the user has ticked, holding the same bean objects. contains
     * and remove match entries through the bean's equals.
     */
    private LinkedList<FreeBean.FreeItemsBean> selectedItems = new LinkedList<>();


    /**
     * Looks up the views and wires the refresh and click listeners. It also fills the header from
     * the extras, so onCreate must read the bundle before calling it.
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        refreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        // 设置下拉刷新回调
        refreshView.setOnHeaderRefreshListener(this);
        // 设置上拉加载回调
        refreshView.setOnFooterRefreshListener(this);
        errorPage = (FrameLayout) findViewById(R.id.pageError);
        loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
        listView = (ListView) findViewById(R.id.myXlistview);
        adapter = new FreeItemAdapter();
        listView.setAdapter(adapter);
        errorPage.setOnClickListener(this);
        orderNumText = (TextView) findViewById(R.id.orderNumTV);
        amountText = (TextView) findViewById(R.id.amountTV);
        commissionText = (TextView) findViewById(R.id.commissionTV);
        rightText = (TextView) findViewById(R.id.rightTV);
        selectLayout = (RelativeLayout) findViewById(R.id.selectLL);
        selectAllText = (TextView) findViewById(R.id.selectAllTV);
        selectAllIcon = (ImageView) findViewById(R.id.selectAllIV);
        submitText = (TextView) findViewById(R.id.submitTV);
        companyNameText = (TextView) findViewById(R.id.companyNameTV);
        lineMonthText = (TextView) findViewById(R.id.lineMontTV);
        moneyText = (TextView) findViewById(R.id.moneyTV);
        selectLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("查询");
        companyNameText.setText(tenantName);
        lineMonthText.setText(billDateMonth + "月份可提现订单");
        // The amount is a whole number in hundredths, shown in whole yuan by integer division:
        // "12345" shows "123元". Zero or negative values are shown as given, without the unit, and
        // a non-numeric string makes parseLong throw.
        if (!StringUtil.isBlank(amount)) {
            if (Long.parseLong(amount) > 0) {
                moneyText.setText((Long.parseLong(amount) / 100) + "元");
            } else {
                moneyText.setText(amount);
            }
        }
        orderList = new ArrayList<>();
    }

    /**
     * Opens the password dialog for the given card, labelled with the bank name and the last four
     * digits of the account. For example, "6222021234" becomes "1234"; an account number shorter
     * than four characters is shown whole.
     */
    private void showPayDialog(final IsBindCardContentBean bankInfo) {
        String acctNo = bankInfo.getAcctNo();
        String payBankCardEndNum;
        if (acctNo.length() >= 4) {
            payBankCardEndNum = acctNo.substring(acctNo.length() - 4, acctNo.length());
        } else {
            payBankCardEndNum = acctNo;
        }
        final PayPassDialog payDialog = new PayPassDialog(this);
        payDialog.getPayPassView().setBankCardText(bankInfo.getBankName() + "(" + payBankCardEndNum + ")");
        payDialog.getPayPassView().setPayClickListener(new PayPassView.PayPassListener() {

            @Override
            public void onPasswordEntered(String pass) {
                // The card and password are kept in fields because submitWithdraw builds its
                // request later, on another task, from these fields.
                accountNo = bankInfo.getAcctNo();
                relSeq = bankInfo.getRelSeq();
                withdrawPwd = pass;
                payDialog.dismissDialog();
                submitWithdraw();
            }

            @Override
            public void onCancel() {
                payDialog.dismissDialog();
            }

            // Lets the user pick a different card. The list screen is opened with type "1" under
            // request code 1001, and its result rebuilds a card bean and reopens this dialog.
            @Override
            public void onAddCard() {
                Intent intent = new Intent(ApplyCashActivity.this, BankCardListActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1001);
                payDialog.dismissDialog();
            }
        });
    }

    /**
     * Type "1" prompts for the withdraw password and type "2" prompts for a bank card. Any other
     * value leaves the message and button text empty, and the button then does nothing.
     */
    private void showTipDialog(final String type) {
        String title = "";
        String leftBtnText = "";
        if (("1").equals(type)) {
            title = "你还没有设置提现密码";
            leftBtnText = "前往设置";
        } else if (("2").equals(type)) {
            title = "你还没有添加银行卡";
            leftBtnText = "前往添加";
        }
        final Dialog dialog = new Dialog(this, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_can_with);
        TextView dialogTitleTV = (TextView) dialog.findViewById(R.id.dialogTitleTV);
        dialogTitleTV.setText(R.string.warm_tips);
        TextView dialogMessageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
        dialogMessageTV.setText(title);
        Button leftBtn = (Button) dialog.findViewById(R.id.ok);
        leftBtn.setText(leftBtnText);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (("1").equals(type)) {
                    dialog.dismiss();
                    // The password screen is started without a result, so the user has to tap
                    // submit again after setting a password. The card screen uses code 1002, whose
                    // result re-runs checkBankCard.
                    Intent intent = new Intent(ApplyCashActivity.this, ModifyCashPwdActivity.class);
                    startActivity(intent);
                } else if (("2").equals(type)) {
                    dialog.dismiss();
                    Intent intent = new Intent(ApplyCashActivity.this, BindBankActivity.class);
                    startActivityForResult(intent, 1002);
                }
            }
        });
        dialog.show();
    }

    /**
     * For states 0, 1, 3, 4 and 5, exactly one of the four areas is visible. Any other value, such
     * as 2, hides all of them. INVISIBLE keeps each hidden area's layout space.
     */
    private void updateViewState() {
        loadingPage.setVisibility(((pageState == 0) || (pageState == 1)) ? View.VISIBLE
                : View.INVISIBLE);
        errorPage.setVisibility(pageState == 3 ? View.VISIBLE : View.INVISIBLE);
        emptyPage.setVisibility(pageState == 4 ? View.VISIBLE : View.INVISIBLE);
        listView.setVisibility(pageState == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    // 添加数据
    private void loadFreeItems() {
        // NetworkTask runs loadData for the request and then onResult to apply it. The response
        // passes between the two through the anonymous field. Items are appended and never cleared
        // here, so callers that restart the list must clear freeItems first.
        new NetworkTask(this) {
            public FreeBean response;

            @Override
            public void onResult() {
                // A null response, as left by an exception in loadData, shows the error page,
                // which reloads when tapped.
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        List<FreeBean.FreeItemsBean> freeItemsBeen = response.getContent().getItems();
                        // hasNext is taken from every 200 response, even one without items, and
                        // footer refresh relies on it.
                        hasNext = response.getContent().isHasNext();
                        if (freeItemsBeen != null && freeItemsBeen.size() > 0) {
                            freeItems.addAll(freeItemsBeen);
                            pageState = 5;
                        } else if (freeItemsBeen == null || freeItemsBeen.size() == 0) {
                            pageState = 4;
                        } else {
                            pageState = 5;
                        }
                    } else {
                        // Status 501 carries a message from the server that is shown as is. 500
                        // maps to the server-error string and any other status to the server-busy
                        // string; all three leave the error page showing.
                        if (response.getStatus() == 501) {
                            AppUtil.showToast(response.getMessage());
                        } else {
                            AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                        }
                        pageState = 3;
                    }
                    updateViewState();
                    adapter.notifyDataSetChanged();
                } else {
                    pageState = 3;
                    updateViewState();
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("beginTime", beginTime);
                content.put("endTime", endTime);
                content.put("routeName", routeName);
                content.put("tenantId", tenantId);
                content.put("billDate", billDate);
                content.put("isTempBill", isTempBill);
                // The filters above plus pageIndex fully describe the page being fetched, so
                // callers set them before calling this method.
                content.put("page", pageIndex);
                Map<String, Object> request = new HashMap<>();
                request.put("inCode", "690036");
                request.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                request.put("content", content);
                try {
                    response = HttpManager.postRequest(ApplyCashActivity.this, request, FreeBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

    /**
     * 提现前检验提现密码是否存在
     */
    private void checkCashPassword() {
        // AsyncDialogTask runs doInBackground for the request and then onSuccess with the stored
        // response. A null response, after a failed request, ends the chain with no message.
        new AsyncDialogTask(this) {
            public CommonInfoBean response;

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                Map<String, Object> request = new HashMap<>();
                request.put("inCode", "690016");
                request.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                request.put("content", content);
                try {
                    response = HttpManager.postRequest(ApplyCashActivity.this, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        // Flag "Y" means a password exists, so the chain moves on to the card
                        // check. Any other flag sends the user to password setup.
                        if (("Y").equals(response.getContent().getFlag())) {
                            checkBankCard();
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
     * 提现前检验银行卡是否存在
     */
    private void checkBankCard() {
        // Second step of the submit chain, also re-entered from onActivityResult after a card is
        // bound (code 1002).
        new AsyncDialogTask(this) {
            public IsBindCardBean response;

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                Map<String, Object> request = new HashMap<>();
                request.put("inCode", "690027");
                request.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                request.put("content", content);
                try {
                    response = HttpManager.postRequest(ApplyCashActivity.this, request, IsBindCardBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        // Flag "Y" means a card is bound. The response content then holds that
                        // card's details, which label the password dialog and later supply acctNo
                        // and relSeq.
                        if (("Y").equals(response.getContent().getFlag())) {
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
     * 提交提现申请
     */
    private void submitWithdraw() {
        // Final step: sends orderList, the chosen card and the entered password. The password goes
        // through Base64Util.encryptString before it is added to the request.
        new AsyncDialogTask(this) {
            public CommonInfoBean response;

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                content.put("orderList", orderList);
                content.put("acctNo", accountNo);
                content.put("relSeq", relSeq);
                content.put("withdrawPwd", Base64Util.encryptString(withdrawPwd));
                content.put("type", "3");
                Map<String, Object> request = new HashMap<>();
                request.put("inCode", "690037");
                request.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                request.put("content", content);
                try {
                    response = HttpManager.postRequest(ApplyCashActivity.this, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        // On success the selection, list and totals are reset and a reload is
                        // started. The screen then returns RESULT_OK to its caller and closes.
                        if (("Y").equals(response.getContent().getFlag())) {
                            AppUtil.showToast("提现成功");
                            freeItems.clear();
                            selectedItems.clear();
                            orderList.clear();
                            pageState = 1;
                            updateViewState();
                            loadFreeItems();
                            orderNumText.setText("0");
                            amountText.setText("0");
                            commissionText.setText("0");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            AppUtil.showToast("提现失败");
                        }
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.execute();
    }

//****************************************************创建适配器****************************************************

    private class FreeItemAdapter extends BaseAdapter {
        public int getCount() {
            return freeItems.size();
        }

        /**
         * Returns the position itself rather than the bean; rows read their bean straight from
         * freeItems.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder kept in the view's tag. For that reason every
         * field, including the check icon and the fee label's visibility, is set again on each
         * bind.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_free, null);
                holder.moneyText = (TextView) convertView.findViewById(R.id.moneyTV);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameTV);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeTV);
                holder.highSpeedText = (TextView) convertView.findViewById(R.id.highSpeedTV);
                holder.lineText = (TextView) convertView.findViewById(R.id.lineTV);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIV);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemRL);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (freeItems.size() > 0) {
                FreeBean.FreeItemsBean item = freeItems.get(position);
                holder.nameText.setText(item.getOrderNum() + "(" + item.getDriverName() + ")");
                holder.lineText.setText("线路：" + item.getRouteName());
                if (!StringUtil.isBlank(item.getAmount())) {
                    // A zero amount is shown as given. Any other amount is divided by 100 with
                    // integer division, so "250" shows "2元".
                    if (Long.parseLong(item.getAmount()) == 0) {
                        holder.moneyText.setText(item.getAmount() + "元");
                    } else {
                        holder.moneyText.setText((Long.parseLong(item.getAmount())) / 100 + "元");
                    }
                }
                String endTime = item.getEndCarDate();
                // Keeps only the date part of the car's end time by reformatting it from
                // "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd".
                holder.timeText.setText("收车时间：" + DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", endTime, "yyyy-MM-dd"));
                if (!StringUtil.isBlank(item.getFeeName())) {
                    holder.highSpeedText.setVisibility(View.VISIBLE);
                    holder.highSpeedText.setText(item.getFeeName());
                } else {
                    holder.highSpeedText.setVisibility(View.GONE);
                }
                // The icon is taken from selectedItems and not from the recycled view, so a reused
                // row cannot keep another item's check mark.
                if (selectedItems.contains(freeItems.get(position))) {
                    holder.selectIcon.setBackgroundResource(R.drawable.ico_check);
                } else {
                    holder.selectIcon.setBackgroundResource(R.drawable.ico_uncheck);
                }
                final ViewHolder finalHolder = holder;
                // The listener is replaced on every bind and captures this position, so it always
                // toggles the item that is currently shown.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selectedItems.contains(freeItems.get(position))) {
                            finalHolder.selectIcon.setBackgroundResource(R.drawable.ico_check);
                            selectedItems.add(freeItems.get(position));
                        } else {
                            finalHolder.selectIcon.setBackgroundResource(R.drawable.ico_uncheck);
                            selectedItems.remove(freeItems.get(position));
                        }
                        // The totals are summed again over the whole selection after each toggle,
                        // and blank amounts or fees are skipped. For amounts "1050" and "2000" the
                        // sum is 3050 and the text shows "30". For fees "150" and "25" the sum is
                        // 175, and 1.75 is passed to AmountFormat.formatDouble.
                        int orderNum = selectedItems.size();
                        long amount = 0;
                        long commission = 0;
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (!StringUtil.isBlank(selectedItems.get(i).getAmount())) {
                                amount += Long.parseLong(selectedItems.get(i).getAmount());
                            }
                            if (!StringUtil.isBlank(selectedItems.get(i).getManageFee())) {
                                commission += Long.parseLong(selectedItems.get(i).getManageFee());
                            }
                        }
                        orderNumText.setText(orderNum + "");
                        if (amount != 0) {
                            amountText.setText((amount / 100) + "");
                        } else {
                            amountText.setText(amount + "");
                        }
                        if (commission != 0) {
                            commissionText.setText(AmountFormat.formatDouble(commission / 100.0));
                        } else {
                            commissionText.setText(commission + "");
                        }
                        // When every loaded item is ticked, the select-all row shows as checked
                        // and its next tap clears the selection. Loading another page makes the
                        // counts differ again, but the row is only updated on the next tap.
                        if (selectedItems.size() == freeItems.size()) {
                            selectAllText.setText("取消全选");
                            selectAllIcon.setBackgroundResource(R.drawable.ico_check);
                            selectAll = false;
                        } else {
                            selectAllText.setText("全选");
                            selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
                            selectAll = true;
                        }
                        Log.e("TAG", selectedItems.toString());
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    class ViewHolder {
        private TextView moneyText, nameText, timeText, lineText, highSpeedText;
        private ImageView selectIcon;
        private RelativeLayout itemLayout;
    }

    /**
     * After a one-second delay, loads the next page when the server reported one and appends it to
     * the list. The footer is completed right after the load is started, not when its response
     * arrives.
     */
    @Override
    public void onFooterRefresh(PullToRefreshListView view) {
        // 如果设置了下拉刷新或上拉加载监听，在刷新完成后一定要调用onHeaderRefreshComplete()隐藏下拉刷新的View
        // 上拉加载必须调用onFooterRefreshComplete()
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (hasNext) {
                    pageIndex++;
                    loadFreeItems();
                } else {
                    AppUtil.showToast("没有数据了！");
                }
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshListView view) {
        // After a one-second delay, clears the items, the selection and the totals, resets the
        // select-all row, and loads page 1 again.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (freeItems != null) {
                    freeItems.clear();
                }
                orderNumText.setText("0");
                amountText.setText("0");
                commissionText.setText("0");
                selectAll = true;
                selectedItems.clear();
                selectAllText.setText("全选");
                selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
                pageIndex = 1;
                freeItems.clear();
                loadFreeItems();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the query screen started from rightTV, 1001 the card list opened from the
        // password dialog, and 1002 card binding from the tip dialog.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // New filters replace the old ones, and the list, selection, pending orders
                    // and totals are cleared before page loading starts again. The loading page
                    // shows until onResult sets a new state.
                    beginTime = data.getStringExtra("selectedSText");
                    endTime = data.getStringExtra("selectedEText");
                    routeName = data.getStringExtra("lineName");
                    freeItems.clear();
                    selectedItems.clear();
                    orderList.clear();
                    pageState = 1;
                    updateViewState();
                    loadFreeItems();
                    orderNumText.setText("0");
                    amountText.setText("0");
                    commissionText.setText("0");
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    // Rebuilds the card bean from the extras the card list returned and reopens
                    // the password dialog with it. The previous dialog was already dismissed when
                    // the list was opened.
                    IsBindCardContentBean bankInfo = new IsBindCardContentBean();
                    bankInfo.setAcctName(data.getStringExtra("acctName"));
                    bankInfo.setAcctNo(data.getStringExtra("acctNo"));
                    bankInfo.setBankName(data.getStringExtra("bankName"));
                    bankInfo.setRelSeq(data.getStringExtra("relSeq"));
                    showPayDialog(bankInfo);
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    checkBankCard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.pageError:
                // Retry from the error page keeps the current filters and pageIndex.
                freeItems.clear();
                pageState = 1;
                updateViewState();
                loadFreeItems();
                break;
            // Toggles between selecting every loaded item and clearing the selection. Totals are
            // summed only when selecting; clearing, or tapping with no items loaded, leaves them
            // at zero. notifyDataSetChanged redraws the row icons to match.
            case R.id.selectLL:
                int orderNum = 0;
                long amount = 0;
                long commission = 0;
                if (freeItems.size() > 0) {
                    if (selectAll) {
                        selectAllText.setText("取消全选");
                        selectAllIcon.setBackgroundResource(R.drawable.ico_check);
                        selectedItems.clear();
                        selectedItems.addAll(freeItems);
                        selectAll = false;
                        orderNum = freeItems.size();
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (!StringUtil.isBlank(selectedItems.get(i).getAmount())) {
                                amount += Long.parseLong(selectedItems.get(i).getAmount());
                            }
                            if (!StringUtil.isBlank(selectedItems.get(i).getManageFee())) {
                                commission += Long.parseLong(selectedItems.get(i).getManageFee());
                            }
                        }
                    } else {
                        selectAllText.setText("全选");
                        selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
                        selectedItems.clear();
                        selectAll = true;
                    }
                    adapter.notifyDataSetChanged();
                }
                orderNumText.setText(orderNum + "");
                if (amount != 0) {
                    amountText.setText((amount / 100) + "");
                } else {
                    amountText.setText(amount + "");
                }
                if (commission != 0) {
                    commissionText.setText(AmountFormat.formatDouble(commission / 100.0));
                } else {
                    commissionText.setText(commission + "");
                }
                break;
            case R.id.submitTV:
                // Copies six fields of each selected item into a fresh FreeTwoBean for the
                // request. With nothing selected, the tap does nothing and no check is made.
                orderList.clear();
                for (int j = 0; j < selectedItems.size(); j++) {
                    FreeTwoBean orderBean = new FreeTwoBean();
                    orderBean.setAccountPeriod(selectedItems.get(j).getAccountPeriod());
                    orderBean.setAmount(selectedItems.get(j).getAmount());
                    orderBean.setBatchId(selectedItems.get(j).getBatchId());
                    orderBean.setEndCarDate(selectedItems.get(j).getEndCarDate());
                    orderBean.setOrderDispatchType(selectedItems.get(j).getOrderDispatchType());
                    orderBean.setOrderId(selectedItems.get(j).getOrderId());
                    orderList.add(orderBean);
                }
                if (orderList.size() > 0) {
                    checkCashPassword();
                }
                break;
            case R.id.rightTV:
                // Opens the query screen with type "4". Its chosen times and route come back under
                // request code 1.
                Intent intent = new Intent(this, QueryActivity.class);
                intent.putExtra("type", "4");
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cash);
        setupTitleBar(0, this, "申请提现", "", null);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            billDate = bundle.getString("billDate");
            tenantId = bundle.getString("tenantId");
            billDateMonth = bundle.getString("billDateMonth");
            tenantName = bundle.getString("tenantName");
            amount = bundle.getString("amount");
            isTempBill = bundle.getString("isTempBill");
        }
        initView();
        loadFreeItems();
    }
}
