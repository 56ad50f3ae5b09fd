/*
 * Shows a paged list of freight items fetched from the backend, lets the user tick items and see
 * the count and totals, and submits the ticked items as one withdrawal. onCreateView builds the
 * views and loads page 1. Pull-down resets to page 1, and pull-up loads the next page. Each
 * response is appended to freeItems, and pageState picks which of four layouts is visible.
 * checkedItems is shared by the select-all handler and each row's click listener. A submit tap
 * copies the ticked items, then runs checkCashPasswordSet, checkBankCardBound, showBankCardDialog
 * and submitWithdraw in turn, and the host activity must implement FreeRefreshListener to hear of
 * success.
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

/**
 * 运费列表，支持勾选订单并申请提现
 */
public class FreeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.OnFooterRefreshListener, PullToRefreshListView.OnHeaderRefreshListener{

	private String tag = "FreeFragment";// 标签
	
	private View rootView;
	
	/**
	 * updatePageState maps both 0 and 1 to the loading layout, and 3, 4 and 5 to the error, empty
	 * and list views.
	 */
	private int pageState = 0;//页面状态（0：未加载任何数据  1：显示加载中...  3：显示加载异常  4：显示暂无数据  5：有数据了）
	/**
	 * Sent as the "page" request value; the footer handler increments it before loading, and every
	 * reset path sets it back to 1.
	 */
	private int pageIndex = 1;//分页时加载第几页
	/**
	 * Overwritten by every successful response, and read by the footer handler before it asks for
	 * another page.
	 */
	private boolean hasNextPage = true;//是否有下一页
	/**
	 * When true, the next select-all tap ticks every item; row clicks set it false once every
	 * loaded item is ticked.
	 */
	private boolean allSelected = true;//点击全选按钮时是否执行全选
	/**
	 * Holds all loaded pages in order, because each response is appended; the reset paths clear it
	 * before loading page 1.
	 */
	private LinkedList<FreeBean.FreeItemsBean> freeItems = new LinkedList<FreeBean.FreeItemsBean>();
	/**
	 * Holds the very item objects taken from freeItems, and rows test membership with contains and
	 * remove on those objects.
	 */
	private LinkedList<FreeBean.FreeItemsBean> checkedItems = new LinkedList<FreeBean.FreeItemsBean>();//选中的列表项
	/**
	 * Created in initViews, rebuilt from checkedItems on each submit tap, sent as "orderList" by
	 * submitWithdraw, and cleared after a successful withdrawal.
	 */
	private List<FreeTwoBean> selectedOrders;
	
	private PullToRefreshListView refreshListView;
	private FrameLayout loadingLayout;//加载页
	private FrameLayout errorLayout;//异常页
	private FrameLayout emptyLayout;//空数据页
	
	private ListView listView;
	private FreeListAdapter adapter;
	private LayoutInflater inflater;//视图构造器
	
	private TextView orderNumText, amountText, commissionText, selectAllText;//订单数量，订单金额，手续费，全选文字
	private ImageView selectAllIcon;
	private RelativeLayout selectLayout;
	private TextView submitView;//申请提现
	
	private String beginTime = "";
	private String endTime = "";
	private String routeName = "";
	private String tenantName = "";
	/**
	 * Filled in onPasswordEntered just before submitWithdraw runs, whose background request then
	 * reads them.
	 */
	private String withdrawPassword, selectedAcctNo, selectedRelSeq;
	
	/**
	 * 重置并刷新自由运费列表
	 */
	public void resetPage(){
		// Clears the summary labels, paging, loaded items and selection, shows the loading layout,
		// then requests page 1 with the current filters.
		orderNumText.setText("0");
		amountText.setText("0");
		commissionText.setText("0");
		
		pageIndex = 1;
		pageState = 1;
		updatePageState();
		//加载数据
		if (freeItems != null) {
			freeItems.clear();
		}
		checkedItems.clear();
		allSelected = true;
		selectAllText.setText("全选");
		selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
		loadFreeList();
	}
	
	/**
	 * 搜索自由运费列表
	 */
	public void applyQuery(String beginTime, String endTime, String routeName, String tenantName){
		// Stored filters are sent with every later loadFreeList call, footer pages included, until
		// the next applyQuery replaces them.
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.routeName = routeName;
		this.tenantName = tenantName;
		
		freeItems.clear();
		checkedItems.clear();
		allSelected = true;
		selectAllText.setText("全选");
		selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
		orderNumText.setText("0");
		amountText.setText("0");
		commissionText.setText("0");
		pageIndex = 1;
		pageState = 1;
		updatePageState();
		//加载数据
		loadFreeList();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshListView view) {
		// After a one-second delay, either starts loading the next page or reports that there is
		// no more data. The footer is marked complete right after the request starts, not when the
		// response arrives.
		refreshListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (hasNextPage) {
					pageIndex++;
					loadFreeList();
				} else {
					AppUtil.showToast("没有数据了！");
				}
				refreshListView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshListView view) {
		// After a one-second delay, runs resetPage so the list restarts from page 1 with the
		// current filters.
		refreshListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				resetPage();
				refreshListView.onHeaderRefreshComplete();
			}
		}, 1000);
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1001 comes from the card list opened by the password dialog's add-card action, and
		// 1002 comes from the bind-card screen opened by showTipDialog type 2.
		switch (requestCode) {
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				// 使用选中的银行卡重新弹出支付密码框
				IsBindCardContentBean bean = new IsBindCardContentBean();
				bean.setAcctName(data.getStringExtra("acctName"));
				bean.setAcctNo(data.getStringExtra("acctNo"));
				bean.setBankName(data.getStringExtra("bankName"));
				bean.setRelSeq(data.getStringExtra("relSeq"));
				
				showBankCardDialog(bean);
			}
			break;
		case 1002:
			// After binding, the server is asked again through checkBankCardBound, and only a "Y"
			// flag leads on to the password dialog.
			if (resultCode == Activity.RESULT_OK) {
				// 绑定银行卡成功，重新判断是否绑定了银行卡，若绑定了，弹出支付密码框。

				checkBankCardBound();

			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 与Activity交互：Activity实现该监听器，在onAttach方法中强转为监听器
	 */
	private FreeRefreshListener listener;

	// Container Activity must implement this interface
	public interface FreeRefreshListener {
		public void onWithdrawSuccess();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast happens at attach time, so a host that does not implement the interface
			// fails here rather than when a withdrawal succeeds.
			listener = (FreeRefreshListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the error page retries from page 1 after dropping any loaded items.
		case R.id.pageError://异常页
			freeItems.clear();
			pageIndex = 1;
			pageState = 1;
			updatePageState();
			loadFreeList();
			break;
		case R.id.selectLL:
			// The totals start at zero, so with no loaded items the labels end up showing 0.
			long totalAmount = 0;
			long totalManageFee = 0;
			int size = 0;
			if (freeItems.size() > 0) {				
				// With allSelected true, every loaded item is ticked and the amounts and manage
				// fees are summed, skipping blank strings. Otherwise the selection is emptied and
				// the totals stay zero.
				if (allSelected) {
					selectAllText.setText("取消全选");
					selectAllIcon.setBackgroundResource(R.drawable.ico_check);
					checkedItems.clear();
					checkedItems.addAll(freeItems);
					allSelected = false;
					
					size = freeItems.size();
					for (int i = 0; i < checkedItems.size(); i++) {
						if (!StringUtil.isBlank(checkedItems.get(i).getAmount())) {
							totalAmount = totalAmount + Long.parseLong(checkedItems.get(i).getAmount());
						}
						if (!StringUtil.isBlank(checkedItems.get(i).getManageFee())) {
							totalManageFee = totalManageFee + Long.parseLong(checkedItems.get(i).getManageFee());
						}
					}
				} else {
					selectAllText.setText("全选");
					selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
					checkedItems.clear();
					allSelected = true;
				}
				
				adapter.notifyDataSetChanged();				
			}
			
			orderNumText.setText(size+"");
			// Amounts are divided by 100 with whole-number division: a total of 12345 shows "123".
			// Fees are divided by 100.00 and formatted, so 250 passes 2.5 to formatDouble.
			amountText.setText(totalAmount != 0?(totalAmount/100)+"":totalAmount+"");
			commissionText.setText(totalManageFee != 0?AmountFormat.formatDouble(totalManageFee/100.00):totalManageFee+"");
			break;
		case R.id.submitTV:
			// Each tap rebuilds the order list, copying six fields per ticked item into a
			// FreeTwoBean; nothing is requested when no item is ticked.
			selectedOrders.clear();
			for (int i = 0; i < checkedItems.size(); i++) {
				FreeTwoBean bean = new FreeTwoBean();
				bean.setAccountPeriod(checkedItems.get(i).getAccountPeriod());
				bean.setAmount(checkedItems.get(i).getAmount());
				bean.setBatchId(checkedItems.get(i).getBatchId());
				bean.setEndCarDate(checkedItems.get(i).getEndCarDate());
				bean.setOrderDispatchType(checkedItems.get(i).getOrderDispatchType());
				bean.setOrderId(checkedItems.get(i).getOrderId());
				selectedOrders.add(bean);
			}
			
			if (selectedOrders.size() > 0) {
				// Starts the check chain: cash password, then bound card, then the password
				// dialog, then the withdrawal request.
				checkCashPasswordSet();
			}
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_free, container, false);
		
		Bundle arguments = getArguments();
		
		// Must run before loadFreeList, because the response handler updates the adapter and the
		// page layouts created here.
		initViews();//初始化视图控件
		
		//加载数据
		loadFreeList();
		
		return rootView;
	}
	


	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		// 获取视图构造器
		inflater = LayoutInflater.from(getActivity());
		
		// 上拉加载、下拉刷新列表
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.main_pull_refresh_view);
		// The fragment serves as both the pull-down and pull-up listener, which lands in
		// onHeaderRefresh and onFooterRefresh.
		refreshListView.setOnHeaderRefreshListener(this);
		refreshListView.setOnFooterRefreshListener(this);
		errorLayout = (FrameLayout) rootView.findViewById(R.id.pageError);//加载异常页
		loadingLayout = (FrameLayout) rootView.findViewById(R.id.pageLoading);//加载页
		emptyLayout = (FrameLayout) rootView.findViewById(R.id.pageEmpty);//空数据页
		listView = (ListView) rootView.findViewById(R.id.myXlistview);
		
		adapter = new FreeListAdapter();
		listView.setAdapter(adapter);
		// The error layout is clickable, and its id is matched in onClick to retry loading.
		errorLayout.setOnClickListener(this);
		orderNumText = (TextView) rootView.findViewById(R.id.orderNumTV);
		amountText = (TextView) rootView.findViewById(R.id.amountTV);
		commissionText = (TextView) rootView.findViewById(R.id.commissionTV);
		selectLayout = (RelativeLayout) rootView.findViewById(R.id.selectLL);
		selectAllText = (TextView) rootView.findViewById(R.id.selectAllTV);
		selectAllIcon = (ImageView) rootView.findViewById(R.id.selectAllIV);
		submitView = (TextView) rootView.findViewById(R.id.submitTV);

		selectLayout.setOnClickListener(this);
		submitView.setOnClickListener(this);
		// Created here so the submit handler can clear and refill it on the first tap.
		selectedOrders = new ArrayList<FreeTwoBean>();
	}
	
	/**
	 * 更新页面状态
	 */
	private void updatePageState() {
		// Hidden layouts use INVISIBLE, not GONE, so each one keeps its space in the layout.
		int loadingVisibility = pageState == 0 || pageState ==1 ? View.VISIBLE : View.INVISIBLE;
		loadingLayout.setVisibility(loadingVisibility);
		int errorVisibility = pageState == 3 ? View.VISIBLE : View.INVISIBLE;
		errorLayout.setVisibility(errorVisibility);
		int emptyVisibility = pageState == 4 ? View.VISIBLE : View.INVISIBLE;
		emptyLayout.setVisibility(emptyVisibility);
		int listVisibility = pageState == 5 ? View.VISIBLE : View.INVISIBLE;
		listView.setVisibility(listVisibility);
	}
	
	// 运费列表适配器
	private class FreeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows freeItems, so notifyDataSetChanged after each load shows every
			// page loaded so far.
			return freeItems.size();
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
			FreeViewHolder holder;
			View adapter_view = null;
			// New views get a holder stored as the tag, and recycled views reuse theirs, which
			// avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new FreeViewHolder();
				adapter_view = inflater.inflate(R.layout.adapter_free, null);
				holder.moneyText = (TextView) adapter_view.findViewById(R.id.moneyTV);
				holder.nameText = (TextView) adapter_view.findViewById(R.id.nameTV);
				holder.timeText = (TextView) adapter_view.findViewById(R.id.timeTV);
				holder.highSpeedText = (TextView) adapter_view.findViewById(R.id.highSpeedTV);
				holder.lineText = (TextView) adapter_view.findViewById(R.id.lineTV);
				holder.selectIcon = (ImageView) adapter_view.findViewById(R.id.selectIV);
				holder.itemLayout = (RelativeLayout) adapter_view.findViewById(R.id.itemRL);
				adapter_view.setTag(holder);
			} else {
				holder = (FreeViewHolder) convertView.getTag();
				adapter_view = convertView;
			}
			if (freeItems.size() > 0) {
				
				FreeBean.FreeItemsBean bean = freeItems.get(position);
				holder.nameText.setText(bean.getOrderNum() + "(" + bean.getDriverName() + ")");
				holder.lineText.setText("线路：" + bean.getRouteName());
				if (!StringUtil.isBlank(bean.getAmount())) {
					// An amount equal to zero is shown as its raw string; any other value is
					// divided by 100 with whole-number division: "0" shows "0元" and "5050" shows
					// "50元".
					holder.moneyText.setText(Long.parseLong(bean.getAmount()) <= 0 && Long.parseLong(bean.getAmount()) == 0 ? bean.getAmount()+"元" : Long.parseLong(bean.getAmount())/100 +"元");					
				}
				// Rewrites the end-car timestamp from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" for
				// display.
				holder.timeText.setText("收车时间：" + DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", bean.getEndCarDate(), "yyyy-MM-dd"));
				if (!StringUtil.isBlank(bean.getFeeName())) {
					holder.highSpeedText.setVisibility(View.VISIBLE);
					holder.highSpeedText.setText(bean.getFeeName());
				} else {
					holder.highSpeedText.setVisibility(View.GONE);
				}
				// The tick icon is set on every bind, because a recycled view may still show the
				// icon of another item.
				holder.selectIcon.setBackgroundResource(checkedItems.contains(freeItems.get(position)) ? R.drawable.ico_check : R.drawable.ico_uncheck);
				
				// A final copy of the holder lets the click listener change this row's icon.
				final FreeViewHolder h = holder;
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles this item in or out of the selection, then recomputes the count
						// and totals over the whole selection, with the same scaling as the
						// select-all handler.
						if (checkedItems.contains(freeItems.get(position))) {
							h.selectIcon.setBackgroundResource(R.drawable.ico_uncheck);
							checkedItems.remove(freeItems.get(position));
						} else {
							h.selectIcon.setBackgroundResource(R.drawable.ico_check);
							checkedItems.add(freeItems.get(position));
						}
						
						int size = checkedItems.size();
						long totalAmount = 0;
						long totalManageFee = 0;
						for (int i = 0; i < checkedItems.size(); i++) {
							if (!StringUtil.isBlank(checkedItems.get(i).getAmount())) {
								totalAmount = totalAmount + Long.parseLong(checkedItems.get(i).getAmount());
							}
							if (!StringUtil.isBlank(checkedItems.get(i).getManageFee())) {
								totalManageFee = totalManageFee + Long.parseLong(checkedItems.get(i).getManageFee());
							}
						}
						orderNumText.setText(size+"");
						amountText.setText(totalAmount != 0?(totalAmount/100)+"":totalAmount+"");
						commissionText.setText(totalManageFee != 0?AmountFormat.formatDouble(totalManageFee/100.00):totalManageFee+"");
						
						// Keeps the select-all control in step with the rows: once every loaded
						// item is ticked, the next select-all tap clears the selection instead.
						if (checkedItems.size() == freeItems.size()) {
							selectAllText.setText("取消全选");
							selectAllIcon.setBackgroundResource(R.drawable.ico_check);
							allSelected = false;
						} else {
							selectAllText.setText("全选");
							selectAllIcon.setBackgroundResource(R.drawable.ico_uncheck);
							allSelected = true;
						}
						
						Log.e("TAG", checkedItems.toString());
					}
				});
			}
			return adapter_view;
		}
	}
	
	// 列表项视图缓存
	class FreeViewHolder {
		private TextView nameText, highSpeedText, lineText, timeText, moneyText;
		private ImageView selectIcon;
		private RelativeLayout itemLayout;
	}
	
	/**
	 * 加载自由运费列表
	 */
	private void loadFreeList(){
		// loadData runs the request, and onResult then applies the response to the list and page
		// state.
		new NetworkTask(getActivity()) {

			public FreeBean result;// 接收后台返回参数JavaBeen
			
			@Override
			public void loadData() {
				// 构造请求参数
				Map<String, Object> content = new HashMap<String, Object>();
				content.put("beginTime", beginTime);
				content.put("endTime", endTime);
				content.put("routeName", routeName);
				content.put("tenantName", tenantName);
				// Asks for items of type "1", ten per page, together with the current filter
				// values.
				content.put("type", "1");
				content.put("page", pageIndex);
				content.put("count", 10);
				
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("inCode", "690035");
				paramMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				paramMap.put("content", content);
				
				try {
					// 请求后台参接口
					result = HttpManager.postRequest(getActivity(), paramMap, FreeBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResult() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						List<FreeBean.FreeItemsBean> items = result.getContent().getItems();
						// The next-page flag is taken from each successful response, before its
						// items are checked.
						hasNextPage = result.getContent().isHasNext();
						//若有数据则更新运费列表，没有则显示无数据
						if (items != null && items.size() > 0) {
							// Items are appended, not replacing the list, so pages build up until
							// a reset clears freeItems.
							freeItems.addAll(items);
							pageState = 5;
						} else if (items == null || items.size() == 0) {
							pageState = 4;
						} else {
							pageState = 5;
						}
					} else {
						// A 501 status shows the server's own message, 500 shows the server-error
						// string, and any other non-200 status shows the busy string; all of these
						// show the error page.
						if (result.getStatus() == 501) {
							AppUtil.showToast(result.getMessage());
						} else if (result.getStatus() == 500) {
							AppUtil.showToastRes(R.string.server_error);
						} else {
							AppUtil.showToastRes(R.string.server_busy);
						}
						pageState = 3;
					}
					updatePageState();
					adapter.notifyDataSetChanged();
				} else {
					// No response object at all also leads to the error page, without a toast.
					pageState = 3;
					updatePageState();
				}
			}
		}.startTask();
	}
	
	/**
	 * 点击申请提现按钮-判断提现密码是否设置
	 */
	private void checkCashPasswordSet() {
		// doInBackground sends the request, and onSuccess then handles the reply; a null result
		// shows nothing.
		new AsyncDialogTask(getActivity()) {

			public CommonInfoBean result;
			
			@Override
			public void doInBackground() {
				Map<String, Object> content = new HashMap<String, Object>();

				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("inCode", "690016");
				paramMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				paramMap.put("content", content);

				try {
					result = HttpManager.postRequest(getActivity(), paramMap, CommonInfoBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						// Otherwise a tip dialog of type 1 offers the screen for setting the cash
						// password.
						if ("Y".equals(result.getContent().getFlag())) {
							//已设置提现密码，再判断银行卡是否绑定
							checkBankCardBound();
						} else {
							showTipDialog("1");
						}
					} else {
						if (result.getStatus() == 501) {
							AppUtil.showToast(result.getMessage());
						} else if (result.getStatus() == 500) {
							AppUtil.showToastRes(R.string.server_error);
						} else {
							AppUtil.showToastRes(R.string.server_busy);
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
	 * 判读是否绑定银行卡
	 */
	private void checkBankCardBound() {
		new AsyncDialogTask(getActivity()) {

			public IsBindCardBean result;

			@Override
			public void doInBackground() {
				Map<String, Object> content = new HashMap<String, Object>();

				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("inCode", "690027");
				paramMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				paramMap.put("content", content);

				try {
					result = HttpManager.postRequest(getActivity(), paramMap, IsBindCardBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						// A "Y" flag passes the returned card details to the password dialog; any
						// other flag shows a tip dialog of type 2, which offers card binding.
						if ("Y".equals(result.getContent().getFlag())) {
							showBankCardDialog(result.getContent());
						} else {
							showTipDialog("2");
						}
					} else {
						if (result.getStatus() == 501) {
							AppUtil.showToast(result.getMessage());
						} else if (result.getStatus() == 500) {
							AppUtil.showToastRes(R.string.server_error);
						} else {
							AppUtil.showToastRes(R.string.server_busy);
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
	 * 显示未绑定银行卡或未设置提现密码的对话框
	 * 
	 * @param type 1：未设置提现密码  2：未绑定银行卡
	 */
	private void showTipDialog(final String type) {
		String message = "";
		String buttonStr = "";
		// Type "1" means no cash password and "2" means no bound card; any other type leaves the
		// message and button text empty.
		if ("1".equals(type)) {
			message = "你还没有设置提现密码";
			buttonStr = "前往设置";
		} else if ("2".equals(type)) {
			message = "你还没有添加银行卡";
			buttonStr = "前往添加";
		}
		
		final Dialog dialog = new Dialog(getActivity(), R.style.theme_dialog_common);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_common_can_with);
		
		TextView titleTV = (TextView) dialog.findViewById(R.id.dialogTitleTV);
		titleTV.setText(R.string.warm_tips);
		TextView messageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
		messageTV.setText(message);
		Button okButton = (Button) dialog.findViewById(R.id.ok);
		okButton.setText(buttonStr);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The password screen is opened without a result, so the user must tap submit
				// again afterwards. Card binding uses code 1002, so onActivityResult resumes the
				// chain.
				if ("1".equals(type)) {
					dialog.dismiss();
					Intent modifyPwdIntent = new Intent(getActivity(), ModifyCashPwdActivity.class);
					startActivity(modifyPwdIntent);
				} else if ("2".equals(type)) {
					dialog.dismiss();
					Intent bankCardIntent = new Intent(getActivity(), BindBankActivity.class);
					startActivityForResult(bankCardIntent, 1002);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 显示银行卡对话框
	 */
	private void showBankCardDialog(final IsBindCardContentBean bean) {
		//截取银行卡卡号后四位
		String bankCardEnd = "";
		String bankCardStr = bean.getAcctNo();
		// Keeps only the last four characters of the account number; a shorter number is shown
		// whole, so "1234567890" shows "7890".
		if (bankCardStr.length() >= 4) {
			bankCardEnd = bankCardStr.substring(bankCardStr.length() - 4, bankCardStr.length());
		} else {
			bankCardEnd = bankCardStr;
		}
		
		final PayPassDialog payDialog = new PayPassDialog(getActivity());
		// The dialog labels the card as bank name plus the last four digits, for example
		// "Bank(7890)".
		payDialog.getPayPassView().setBankCardText(bean.getBankName() + "(" + bankCardEnd + ")");
		payDialog.getPayPassView().setPayClickListener(new PayPassView.PayPassListener() {
			
			@Override
			public void onCancel() {
				payDialog.dismissDialog();
			}
			
			@Override
			public void onAddCard() {
				// Opens the card list with type "1" and code 1001; the card picked there comes
				// back through onActivityResult and reopens this dialog.
				Intent bankCardListIntent = new Intent(getActivity(), BankCardListActivity.class);
				bankCardListIntent.putExtra("type", "1");
				startActivityForResult(bankCardListIntent, 1001);
				payDialog.dismissDialog();
			}

			@Override
			public void onPasswordEntered(String password) {
				// Stores the card and password in fields before submitting, because submitWithdraw
				// reads them from its background task.
				selectedAcctNo = bean.getAcctNo();
				selectedRelSeq = bean.getRelSeq();
				withdrawPassword = password;
				
				payDialog.dismissDialog();
				submitWithdraw();
			}
		});
		
	}
	
	/**
	 * 提交提现申请
	 */
	private void submitWithdraw() {
		new AsyncDialogTask(getActivity()) {

			public CommonInfoBean result;

			@Override
			public void doInBackground() {
				Map<String, Object> content = new HashMap<String, Object>();
				// Sends the ticked orders, the chosen account and its relSeq, the password encoded
				// by Base64Util, and type "1".
				content.put("orderList", selectedOrders);
				content.put("acctNo", selectedAcctNo);
				content.put("relSeq", selectedRelSeq);
				content.put("withdrawPwd", Base64Util.encryptString(withdrawPassword));
				content.put("type", "1");

				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("inCode", "690037");
				paramMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				paramMap.put("content", content);

				try {
					result = HttpManager.postRequest(getActivity(), paramMap, CommonInfoBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						// On a "Y" flag, the order list is cleared and the host activity is
						// notified; the list itself is not reloaded here.
						if ("Y".equals(result.getContent().getFlag())) {
							AppUtil.showToast("提现成功");
							selectedOrders.clear();
							listener.onWithdrawSuccess();
						} else {
							AppUtil.showToast("提现失败");
						}
					} else {
						if (result.getStatus() == 501) {
							AppUtil.showToast(result.getMessage());
						} else if (result.getStatus() == 500) {
							AppUtil.showToastRes(R.string.server_error);
						} else {
							AppUtil.showToastRes(R.string.server_busy);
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

}
