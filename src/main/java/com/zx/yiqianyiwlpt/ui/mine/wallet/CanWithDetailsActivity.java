/*
 * Shows a paged list of withdrawal detail rows for one bill date, lets the user tick single rows
 * or all rows, and submits the ticked rows as one withdrawal. Each load posts an inCode request
 * through HttpManager inside an AsyncDialogTask; pages are appended to items, and pageState
 * decides which one of the loading, error, empty or list layouts updateStateViews shows.
 * Submitting is a chain: the submit tap builds orderList from selectedItems, checkCashPassword and
 * then checkBankCard gate the flow, showPayDialog collects the password, and submitWithdraw sends
 * orderList with the card fields and password the dialog stored. Every full reload (resume, error
 * tap, header refresh, successful submit) clears items and selectedItems, resets page to 1 and
 * restores the select-all toggle.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.CanWithDetailBean;
import com.zx.yiqianyiwlpt.bean.CanWithDetailBean.CanWithDetailContentBean;
import com.zx.yiqianyiwlpt.bean.CanWithListBean;
import com.zx.yiqianyiwlpt.bean.IsBindCardBean;
import com.zx.yiqianyiwlpt.bean.IsBindCardContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.mine.setting.ModifyCashPwdActivity;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.widget.dialog.PayPassDialog;
import com.zx.yiqianyiwlpt.widget.view.PayPassView;
import com.zx.yiqianyiwlpt.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 已提现详情页面
 */
public class CanWithDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.OnFooterRefreshListener, PullToRefreshListView.OnHeaderRefreshListener {
	// 0/1：加载中 3：出错 4：无数据 5：正常显示
	private int pageState = 0;
	/**
	 * One-based page index sent to 690032. A footer refresh increments it before loading, and
	 * every full reload sets it back to 1.
	 */
	private int page = 1;

	/**
	 * Used by DetailAdapter.getView to inflate rows, so initViews must set it before the list is
	 * first drawn.
	 */
	private LayoutInflater inflater;
	private PullToRefreshListView refreshListView;
	private FrameLayout pageErrorLayout;
	private FrameLayout pageLoadingLayout;
	private FrameLayout pageEmptyLayout;

	private ListView listView;
	private DetailAdapter adapter;
	private LinearLayout selectLayout;
	private TextView timeTextView;
	private TextView selectAllTextView;
	private ImageView selectAllImageView;
	private TextView submitTextView;

	/**
	 * billDate comes from the launching extras and is sent on both the list load and the submit;
	 * billNum and recordId are sent only on submit.
	 */
	private String billDate;
	private String billNum;
	private String recordId;
	/**
	 * Copied from each page response; onFooterRefresh fetches another page only while it is true.
	 * It starts true so the first footer pull is allowed.
	 */
	private boolean hasNext = true;
	/**
	 * True means the next select-all tap will select every row, and the label then reads 全选; it
	 * becomes false once every loaded row is selected.
	 */
	private boolean allSelected = true;
	/**
	 * Rows in load order, with each page appended at the end; adapter positions index straight
	 * into this list.
	 */
	private LinkedList<CanWithDetailContentBean> items = new LinkedList<>();
	/**
	 * Holds the same bean objects as items. It is cleared whenever items is rebuilt by a header
	 * refresh, a resume or a successful submit.
	 */
	private LinkedList<CanWithDetailContentBean> selectedItems = new LinkedList<>();

	/**
	 * Built anew on every submit tap from selectedItems and read later by submitWithdraw on its
	 * background thread.
	 */
	private List<CanWithListBean> orderList;

	/**
	 * acctNo, relSeq and withdrawPwd are set by the password dialog just before submitWithdraw
	 * runs. relSeq is also sent with every later list load, and it stays unset until a password
	 * has been entered.
	 */
	private String acctNo;
	private String relSeq;
	private String withdrawPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_with_detail);
		setupTitleBar(0, this, this.getString(R.string.yes_withdrawal), "", null);

		// Without extras, billDate, billNum and recordId stay null; with extras, a missing key
		// gives an empty string.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			billDate = bundle.getString("billDate", "");
			billNum = bundle.getString("billNum", "");
			recordId = bundle.getString("id", "");
		}

		// initViews does not load any data; the first load comes from onResume, which always
		// follows onCreate.
		initViews();
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		refreshListView.setOnHeaderRefreshListener(this);
		refreshListView.setOnFooterRefreshListener(this);

		pageErrorLayout = (FrameLayout) this.findViewById(R.id.pageError);
		pageLoadingLayout = (FrameLayout) this.findViewById(R.id.pageLoading);
		pageEmptyLayout = (FrameLayout) this.findViewById(R.id.pageEmpty);

		listView = (ListView) this.findViewById(R.id.myXlistview);
		adapter = new DetailAdapter();
		listView.setAdapter(adapter);

		this.pageErrorLayout.setOnClickListener(this);

		this.selectLayout = (LinearLayout) findViewById(R.id.selectLL);
		this.timeTextView = (TextView) findViewById(R.id.timeTV);
		this.selectAllTextView = (TextView) findViewById(R.id.selectAllTV);
		this.selectAllImageView = (ImageView) findViewById(R.id.selectAllIV);
		this.submitTextView = (TextView) findViewById(R.id.submitTV);
		this.selectLayout.setOnClickListener(this);
		this.submitTextView.setOnClickListener(this);

		// The bill date is shown exactly as received, while the rows reformat their own dates.
		timeTextView.setText(this.billDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including back from the card, password and bind
		// screens. State 1 shows the loading layout until the reload answers. The reloaded rows
		// are new objects, so the old selection goes with the old rows.
		items.clear();
		page = 1;
		selectedItems.clear();
		allSelected = true;
		selectAllTextView.setText("全选");
		selectAllImageView.setBackgroundResource(R.drawable.ico_uncheck);
		pageState = 1;
		updateStateViews();
		loadWithdrawDetails();
	}

	/**
	 * Labels the card with its bank name and the last four characters of the account number. For
	 * example, account "123456789" gives "(6789)", and an account shorter than four characters is
	 * shown whole.
	 */
	private void showPayDialog(final IsBindCardContentBean bean) {
		String accountNo = bean.getAcctNo();
		String endNum = "";
		if (accountNo.length() >= 4)
			endNum = accountNo.substring(accountNo.length() - 4, accountNo.length());
		else
			endNum = accountNo;
		final PayPassDialog payDialog = new PayPassDialog(this);
		payDialog.getPayPassView().setBankCardText(bean.getBankName() + "(" + endNum + ")");
		payDialog.getPayPassView().setPayClickListener(new PayPassView.PayPassListener() {

			@Override
			public void onPasswordEntered(String str) {
				// The card fields are copied only when a password is entered, so cancelling keeps
				// whatever an earlier submit stored.
				acctNo = bean.getAcctNo();
				relSeq = bean.getRelSeq();
				withdrawPwd = str;
				// 提交提现
				payDialog.dismissDialog();
				submitWithdraw();
			}

			@Override
			public void onCancel() {
				payDialog.dismissDialog();
			}

			@Override
			public void onAddCard() {
				// The picker is opened with type "1" under request code 1001, and onActivityResult
				// reopens this dialog with the card the user picked.
				Intent intent = new Intent(CanWithDetailsActivity.this, BankCardListActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, 1001);
				payDialog.dismissDialog();
			}
		});
	}

	/**
	 * 展示温馨提示
	 *
	 * @param type 1：表示展示设置提现密码的温馨提示 2：表示展示添加银行卡的温馨提示
	 */
	private void showTipDialog(final String type) {
		// Any type other than "1" or "2" shows a dialog with empty text whose button does nothing.
		String content = "";
		String buttonContent = "";

		if ("1".equals(type)) {
			content = "你还没有设置提现密码";
			buttonContent = "前往设置";
		} else if ("2".equals(type)) {
			content = "你还没有添加银行卡";
			buttonContent = "前往添加";
		}
		final Dialog dialog = new Dialog(this, R.style.theme_dialog_common);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_common_can_with);
		TextView dialogTitleTV = (TextView) dialog.findViewById(R.id.dialogTitleTV);
		dialogTitleTV.setText(R.string.warm_tips);
		TextView dialogMessageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
		dialogMessageTV.setText(content);

		Button okBtn = (Button) dialog.findViewById(R.id.ok);
		okBtn.setText(buttonContent);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password screen is opened without a result code, so after returning the user
				// has to tap submit again. The bank screen uses 1002, and a RESULT_OK from it
				// reruns checkBankCard.
				if ("1".equals(type)) {// 前往设置提现密码
					dialog.dismiss();
					Intent intent = new Intent(CanWithDetailsActivity.this, ModifyCashPwdActivity.class);
					startActivity(intent);
				} else if ("2".equals(type)) {// 前往添加银行卡
					dialog.dismiss();
					Intent intent = new Intent(CanWithDetailsActivity.this, BindBankActivity.class);
					startActivityForResult(intent, 1002);
				}
			}
		});
		dialog.show();
	}

	/**
	 * States 0, 1, 3, 4 and 5 each make exactly one of the four views visible; any other value
	 * hides all four.
	 */
	private void updateStateViews() {
		pageLoadingLayout.setVisibility(pageState == 0 || pageState == 1 ? View.VISIBLE : View.INVISIBLE);
		pageErrorLayout.setVisibility(pageState == 3 ? View.VISIBLE : View.INVISIBLE);
		pageEmptyLayout.setVisibility(pageState == 4 ? View.VISIBLE : View.INVISIBLE);
		listView.setVisibility(pageState == 5 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 查询平台接口 690016.查询平台提现设置(查询平台提现设置密码)
	 */
	private void checkCashPassword() {
		// This is the first gate of the submit chain. Flag "Y" moves on to checkBankCard, and any
		// other flag shows the set-password tip.
		new AsyncDialogTask(this) {

			public CommonInfoBean result = null;

			@Override
			public void doInBackground() {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("inCode", "690016");
				params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", paramsMap);

				try {
					// An exception leaves result null, so onSuccess shows nothing at all and the
					// chain stops.
					result = HttpManager.postRequest(CanWithDetailsActivity.this, params, CommonInfoBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						if ("Y".equals(result.getContent().getFlag())) {// 如果已经完成设置提现密码，则跳转到验证银行卡。
							checkBankCard();
						} else {// 如果没有设置提现密码
							showTipDialog("1");
						}
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else {
						if (result.getStatus() == 500) {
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
	 * 查询用户绑定的银行卡接口(690027)
	 */
	private void checkBankCard() {
		// This is the second gate. Flag "Y" opens the password dialog with the returned card, and
		// any other flag shows the add-card tip.
		new AsyncDialogTask(this) {

			public IsBindCardBean result = null;

			@Override
			public void doInBackground() {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("inCode", "690027");
				params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", paramsMap);

				try {
					result = HttpManager.postRequest(CanWithDetailsActivity.this, params, IsBindCardBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						if ("Y".equals(result.getContent().getFlag())) {//已经绑定银行卡，直接弹输入密码的框
							showPayDialog(result.getContent());
						} else {//没有绑定银行卡，则提示绑定银行卡
							showTipDialog("2");
						}
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else {
						if (result.getStatus() == 500) {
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
	 * 690032 已提现详情
	 */
	private void loadWithdrawDetails() {
		new AsyncDialogTask(this) {

			public CanWithDetailBean result = null;

			@Override
			public void doInBackground() {
				// Asks for 10 rows per page. The relSeq sent is the one from the most recently
				// entered password, if any.
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("page", page);
				paramsMap.put("count", "10");
				paramsMap.put("billDate", billDate);
				paramsMap.put("relSeq", relSeq);

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("inCode", "690032");
				params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", paramsMap);

				try {
					result = HttpManager.postRequest(CanWithDetailsActivity.this, params, CanWithDetailBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						List<CanWithDetailContentBean> datas = result.getContent().getItems();
						// hasNext is refreshed even when the page has no rows.
						hasNext = result.getContent().isHasNext();

						// The state depends only on this page: rows set state 5, and no rows set
						// state 4, which hides the list even if earlier pages are still in items.
						if (datas != null && datas.size() > 0) {
							items.addAll(datas);
							pageState = 5;
						} else if (datas == null || datas.size() == 0) {
							pageState = 4;
						} else {
							pageState = 5;
						}
					} else {
						// A non-200 status, or a 200 with null content, shows the error layout,
						// which can be tapped to reload, along with a toast.
						pageState = 3;

						if (result.getStatus() == 501) {
							AppUtil.showToast(result.getMessage());
						} else {
							if (result.getStatus() == 500) {
								AppUtil.showToastRes(R.string.server_error);
							} else {
								AppUtil.showToastRes(R.string.server_busy);
							}
						}
					}

					// Runs for every answer that arrived; a null result shows the error layout instead.
					updateStateViews();
					adapter.notifyDataSetChanged();
				} else {
					// A null result means the request threw. The error layout is shown without a
					// toast and without notifying the adapter.
					pageState = 3;
					updateStateViews();
				}
			}

			@Override
			public String getMessage() {
				return "";
			}

		}.execute();
	}

	/**
	 * 690033 提交提现
	 */
	private void submitWithdraw() {
		new AsyncDialogTask(this) {

			public CommonInfoBean result = null;

			@Override
			public void doInBackground() {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				// Each orderList entry carries makeupBatch, ordOrdersId and takeAmount from a
				// selected row. The password goes through Base64Util.encryptString before it is
				// sent.
				paramsMap.put("orderList", orderList);
				paramsMap.put("acctNo", acctNo);
				paramsMap.put("billDate", billDate);
				paramsMap.put("billNum", billNum);
				paramsMap.put("id", recordId);
				paramsMap.put("relSeq", relSeq);
				paramsMap.put("withdrawPwd", Base64Util.encryptString(withdrawPwd));

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("inCode", "690033");
				params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", paramsMap);

				try {
					result = HttpManager.postRequest(CanWithDetailsActivity.this, params, CommonInfoBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						// On flag "Y", the rows, the selection and orderList are cleared and page
						// 1 is reloaded behind the loading layout. On any other flag, the current
						// selection stays in place for a retry.
						if ("Y".equals(result.getContent().getFlag())) {
							AppUtil.showToast("提现成功");
							items.clear();
							selectedItems.clear();
							orderList.clear();
							page = 1;
							allSelected = true;
							selectAllTextView.setText("全选");
							selectAllImageView.setBackgroundResource(R.drawable.ico_uncheck);

							pageState = 1;
							updateStateViews();
							loadWithdrawDetails();
						} else {
							AppUtil.showToast("提现失败");
						}
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else {
						if (result.getStatus() == 500) {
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

	@Override
	public void onFooterRefresh(final PullToRefreshListView view) {
		// Waits 1000 ms before acting. onFooterRefreshComplete is called right after the load
		// starts, not when its answer arrives.
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasNext) {
					// For example, page 2 becomes 3, and the rows of page 3 are appended below
					// those already shown.
					page++;
					loadWithdrawDetails();
				} else {
					AppUtil.showToast("没有数据了！");
				}
				refreshListView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshListView view) {
		// Does the same reset as onResume, but notifies the adapter first so the emptied list
		// redraws before the reload. pageState is left alone, so the loading layout is not shown.
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (items != null) {
					items.clear();
				}
				allSelected = true;
				selectedItems.clear();
				selectAllTextView.setText("全选");
				selectAllImageView.setBackgroundResource(R.drawable.ico_uncheck);
				page = 1;
				items.clear();
				adapter.notifyDataSetChanged();
				loadWithdrawDetails();
				refreshListView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 comes from the add-card action in the password dialog, and 1002 comes from the
		// add-card tip. onResume also runs after these returns and reloads the list.
		switch (requestCode) {
			case 1001://选择银行卡后重新弹出输入密码的框
				if (resultCode == Activity.RESULT_OK) {
					// Rebuilds the card from the extras acctName, acctNo, bankName and relSeq,
					// then reopens the password dialog without checking the password setting
					// again.
					IsBindCardContentBean bean = new IsBindCardContentBean();
					bean.setAcctName(data.getStringExtra("acctName"));
					bean.setAcctNo(data.getStringExtra("acctNo"));
					bean.setBankName(data.getStringExtra("bankName"));
					bean.setRelSeq(data.getStringExtra("relSeq"));
					showPayDialog(bean);
				}
				break;
			case 1002://去添加银行卡
				if (resultCode == Activity.RESULT_OK) {
					checkBankCard();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftLL:
				// Closes this screen.
				finish();
				break;
			case R.id.pageError:
				// Tapping the error layout does the same full reload as onResume.
				items.clear();
				page = 1;
				selectedItems.clear();
				allSelected = true;
				selectAllTextView.setText("全选");
				selectAllImageView.setBackgroundResource(R.drawable.ico_uncheck);
				pageState = 1;
				updateStateViews();
				loadWithdrawDetails();
				break;
			case R.id.selectLL://点击全选按钮
				// Does nothing while no rows are loaded. selectedItems becomes a snapshot of
				// items, so rows added later by a footer refresh start out unselected.
				if (items.size() > 0) {
					if (allSelected) {
						selectAllTextView.setText("取消全选");
						selectAllImageView.setBackgroundResource(R.drawable.ico_check);
						selectedItems.clear();
						selectedItems.addAll(items);
						allSelected = false;
					} else {
						selectAllTextView.setText("全选");
						selectAllImageView.setBackgroundResource(R.drawable.ico_uncheck);
						selectedItems.clear();
						allSelected = true;
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.submitTV://点击提交按钮
				// An empty selection leaves orderList empty, and the tap then does nothing and
				// shows no message.
				orderList = new ArrayList<>();
				orderList.clear();
				for (int i = 0; i < selectedItems.size(); i++) {
					CanWithListBean bean = new CanWithListBean();
					bean.setMakeupBatch(selectedItems.get(i).getMakeupBatch());
					bean.setOrdOrdersId(selectedItems.get(i).getOrdOrdersId());
					bean.setTakeAmount(selectedItems.get(i).getTakeAmount());

					orderList.add(bean);
				}
				if (orderList.size() > 0) {
					checkCashPassword();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws each row from items and shows its tick from selectedItems membership. A tap on a row
	 * toggles that membership and keeps the select-all toggle in step.
	 */
	private class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean; getView reads items directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view = null;

			// Recycled row views keep their ViewHolder in the tag, so the views are looked up only
			// once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_yes_withdrawal, null);
				viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTV);
				viewHolder.companyTextView = (TextView) view.findViewById(R.id.companyTV);
				viewHolder.noteTextView = (TextView) view.findViewById(R.id.noteTV);
				viewHolder.timeTextView = (TextView) view.findViewById(R.id.timeTV);
				viewHolder.moneyTextView = (TextView) view.findViewById(R.id.moneyTV);
				viewHolder.selectImageView = (ImageView) view.findViewById(R.id.selectIV);
				viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.itemRL);
				viewHolder.probabilityTextView = (TextView) view.findViewById(R.id.probabilityTV);

				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (items.size() > 0) {
				CanWithDetailContentBean canWithDetailData = items.get(position);
				viewHolder.probabilityTextView.setVisibility(View.VISIBLE);
				viewHolder.probabilityTextView.setText("平台佣金费率：" + canWithDetailData.getManageRateName());

				viewHolder.nameTextView.setText(canWithDetailData.getOrderNum() + "(" + canWithDetailData.getDriverName() + ")");
				viewHolder.companyTextView.setText(canWithDetailData.getTenantName());
				viewHolder.noteTextView.setText("备注：" + canWithDetailData.getRemark());
				// endCarDate is parsed as "yyyy-MM-dd HH:mm:ss" and displayed as "yyyy/MM/dd".
				viewHolder.timeTextView.setText(DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", canWithDetailData.getEndCarDate(), "yyyy/MM/dd"));
				viewHolder.moneyTextView.setText(StringUtil.formatCents(canWithDetailData.getTakeAmount()) + "元");

				// The tick is set on every bind, so a recycled view never keeps the previous row's
				// state.
				if (selectedItems.contains(items.get(position))) {// 选中
					viewHolder.selectImageView.setBackgroundResource(R.drawable.ico_check);
				} else {
					viewHolder.selectImageView.setBackgroundResource(R.drawable.ico_uncheck);
				}

				final ViewHolder holder = viewHolder;
				// The listener is set again on every bind so that it captures this row's current
				// position. It changes only this row's icon and does not call
				// notifyDataSetChanged.
				viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!selectedItems.contains(items.get(position))) {// 未选中时：
							holder.selectImageView.setBackgroundResource(R.drawable.ico_check);
							selectedItems.add(items.get(position));
						} else {
							holder.selectImageView.setBackgroundResource(R.drawable.ico_uncheck);
							selectedItems.remove(items.get(position));
						}

						// The select-all label and the next select-all tap follow the counts.
						if (selectedItems.size() == items.size()) {
							// For example, with three rows loaded and two ticked, ticking the
							// third makes the sizes 3 and 3. The label then reads 取消全选, and the
							// next select-all tap clears the selection.
							selectAllTextView.setText("取消全选");
							selectAllImageView.setBackgroundResource(R.drawable.ico_check);
							allSelected = false;
						} else {
							selectAllTextView.setText("全选");
							selectAllImageView.setBackgroundResource(R.drawable.ico_uncheck);
							allSelected = true;
						}
						Log.e("TAG", selectedItems.toString());
					}
				});
			}

			return view;
		}

	}

	/**
	 * Caches one row's child views so getView can rebind them without searching the layout again.
	 */
	class ViewHolder {
		private TextView nameTextView;
		private TextView companyTextView;
		private TextView noteTextView;
		private TextView timeTextView;
		private TextView moneyTextView;
		private ImageView selectImageView;
		private RelativeLayout itemLayout;
		private TextView probabilityTextView;
	}
}
