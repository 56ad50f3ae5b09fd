/*
 * Shows the user's paged message list with two tabs, pull-down refresh, pull-up paging and swipe
 * delete; the tabs set the smsType sent with each request to "1" or "2". Every load goes through
 * loadMessages. In a background task it posts the user's phone, user type, smsType, page index and
 * a page size of 10. Its callback appends the returned items to messageList, records hasNextPage
 * and sets pageState, and updateVisibility then turns pageState into one visible frame. Because
 * results are always appended, every caller that starts again from page one clears messageList and
 * resets pageIndex first. Deleting an item queues it with send flag "3" and posts it through
 * markAsRead, which reloads from page one on success.
 */
package com.zx.yiqianyiwlpt.ui.mine.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.message.MessageAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MessageBean;
import com.zx.yiqianyiwlpt.bean.MessageItemBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;
import com.zx.yiqianyiwlpt.widget.sidedelete.SwipeMenuState;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements View.OnClickListener, MessageAdapter.OnMessageActionListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private TextView rightText;
	private PullToRefreshView refreshView;
	private FrameLayout errorFrame, loadingFrame, emptyFrame;
	private RecyclerView recyclerView;
	private MessageAdapter adapter;
	private List<MessageItemBean> messageList;
	/**
	 * Entries queued for the delete request; markAsRead posts the whole list each time it runs.
	 */
	private List<MessageItemBean> deletedList;
	/**
	 * Page number sent as "page", starting at 1. onFooterRefresh increments it before a load, and
	 * applyLoadFailure steps it back when that load fails.
	 */
	private int pageIndex = 1;
	private boolean hasNextPage = true;
	private RelativeLayout guideLayoutTwo, guideLayoutOne;
	private TextView guideTextTwo, guideTextOne;
	private ImageView bgImageOne, bgImageTwo;
	/**
	 * Drives updateVisibility: 0 or 1 shows the loading frame, 3 the error frame, 4 the empty
	 * frame and 5 the list.
	 */
	private int pageState = 0;
	/**
	 * onClick keeps the selected tab and smsType in step: tab 1 with "1", tab 2 with "2".
	 */
	private int tabIndex=1;
	private String smsType="1";

	private void initViews() {

		rightText = (TextView) findViewById(R.id.rightTV);
		initGuideTabs();
		initRefresh();
	}

	private void initGuideTabs() {
		bgImageOne = (ImageView) findViewById(R.id.bgIV1);
		bgImageTwo = (ImageView) findViewById(R.id.bgIV2);
		guideLayoutTwo = (RelativeLayout) findViewById(R.id.rl_guid2);
		guideTextTwo = (TextView) findViewById(R.id.tv_guid2);
		guideLayoutOne = (RelativeLayout) findViewById(R.id.rl_guid1);
		guideTextOne = (TextView) findViewById(R.id.tv_guid1);
		guideLayoutOne.setOnClickListener(this);
		guideLayoutTwo.setOnClickListener(this);
	}

	/**
	 * 根据中间导航栏切换为不同的背景色
	 */
	private void updateTabBackground(int index) {
		// An index other than 1 or 2 leaves both backgrounds unchanged.
		if (index == 1) {
			bgImageOne.setBackgroundResource(R.color.theme_emphasis_red_color);
			bgImageTwo.setBackgroundResource(R.color.theme_button_text_white);
		}
		if (index == 2) {
			bgImageOne.setBackgroundResource(R.color.theme_button_text_white);
			bgImageTwo.setBackgroundResource(R.color.theme_emphasis_red_color);
		}
	}

	private void initRefresh() {
		messageList = new ArrayList<MessageItemBean>();
		deletedList = new ArrayList<MessageItemBean>();
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		errorFrame = (FrameLayout) findViewById(R.id.pageError);
		loadingFrame = (FrameLayout) findViewById(R.id.pageLoading);
		emptyFrame = (FrameLayout) findViewById(R.id.pageEmpty);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		errorFrame.setOnClickListener(this);
		emptyFrame.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		initRecyclerView();
	}

	private void initRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this)); 
		adapter = new MessageAdapter(this);
		// The adapter reports row delete and row clicks back to this activity's onDeleteClick and
		// onItemClick.
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
		errorFrame.setOnClickListener(this);
		recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
			@Override
			public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
				view.getId();
			}

		});
	}

	/**
	 * pageIndex and smsType are read when doInBackground runs, so callers set them before calling
	 * this method.
	 */
	private void loadMessages() {
		new AsyncDialogTask(this) {
			private MessageBean response;

			@Override
			public void onSuccess() {
				// A null response, which happens when postRequest throws, is handled like an
				// error status.
				if (response != null) {
					if (response.getStatus() == 200 && response.getContent() != null) {
						List<MessageItemBean> list = response.getContent().getItems();
						// hasNextPage is taken from every 200 response. onFooterRefresh relies on it
						// before it increments pageIndex.
						hasNextPage = response.getContent().isHasNext();
						if (list != null && list.size() > 0) {
							messageList.addAll(list);
							adapter.setData(messageList);
							pageState = 5;
						} else {
							// An empty page keeps the list visible when earlier pages are already
							// loaded. The empty frame is shown only when nothing has been loaded
							// at all.
							pageState = messageList.isEmpty() ? 4 : 5;
						}
					} else {
						// Status 501 shows the server's own message text, 500 shows the
						// server-error string, and any other status shows the busy string.
						if (response.getStatus() == 501)
							AppUtil.showToast(response.getMessage());
						else {
							AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
						}
						applyLoadFailure();
					}
					updateVisibility();
					adapter.notifyDataSetChanged();
				} else {
					applyLoadFailure();
					updateVisibility();
				}
			}

			@Override
			public void doInBackground() {
				Map<String, Object> contentParam = new HashMap<String, Object>();
				contentParam.put("billId", ApplicationInfo.getInstance().getUserPhone());
				contentParam.put("smsType", smsType);
				// Page size is fixed at 10 items per request.
				contentParam.put("count", 10);
				contentParam.put("page", pageIndex);
				contentParam.put("ownVehicle", ApplicationInfo.getInstance().getUserType());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "660020");
				map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				map.put("content", contentParam);
				try {
					response = HttpManager.postRequest(MessageActivity.this, map, MessageBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public String getMessage() {
				return "";
			}

		}.execute();
	}

	/**
	 * For pageState 0, 1, 3, 4 and 5, exactly one of the four frames ends up visible.
	 */
	private void updateVisibility() {
		loadingFrame.setVisibility(pageState == 0 || pageState == 1 ? View.VISIBLE : View.GONE);
		errorFrame.setVisibility(pageState == 3 ? View.VISIBLE : View.GONE);
		emptyFrame.setVisibility(pageState == 4 ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(pageState == 5 ? View.VISIBLE : View.GONE);
	}

	private void applyLoadFailure() {
		// A later page that fails keeps the loaded list and steps pageIndex back for the next pull-up.
		if (messageList.isEmpty()) {
			pageState = 3;
		} else {
			// Example: pages 1 and 2 are loaded and page 3 fails. pageIndex goes from 3 back to 2,
			// so the next pull-up asks for page 3 again.
			pageIndex--;
			pageState = 5;
		}
	}

	/**
	 * Only a 200 with content triggers reload, so the list is fetched again from page one. Error
	 * statuses only toast, and a null response does nothing.
	 */
	private void markAsRead() {
		new AsyncDialogTask(this) {
			private CommonInfoBean response;

			@Override
			public void onSuccess() {
				if (response != null) {
					if (response.getStatus() == 200 && response.getContent() != null) {
						reload();
					} else {
						if (response.getStatus() == 501)
							AppUtil.showToast(response.getMessage());
						else {
							AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
						}
					}
				}
			}

			@Override
			public void doInBackground() {
				Map<String, Object> contentParam = new HashMap<String, Object>();
				contentParam.put("listData", deletedList);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "660022");
				map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				map.put("content", contentParam);
				try {
					response = HttpManager.postRequest(MessageActivity.this, map, CommonInfoBean.class, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public String getMessage() {
				return "";
			}

		}.execute();
	}

	private void reload() {
		// Unlike onHeaderRefresh, this shows the loading frame before the request starts.
		if (messageList != null) {
			pageIndex = 1;
			messageList.clear();
			adapter.notifyDataSetChanged();
			pageState = 1;
			updateVisibility();
			loadMessages();
		}

	}

	@Override
	public void onDeleteClick(int position) {
		// Only the send date and id are copied from the row into a new bean, and its send flag is
		// set to "3" before it is queued.
		MessageItemBean bean = new MessageItemBean();
		bean.setSendDate(messageList.get(position).getSendDate());
		bean.setSmsId(messageList.get(position).getSmsId());
		bean.setSendFlag("3");
		deletedList.add(bean);
		markAsRead();
	}

	@Override
	public void onItemClick(EasySwipeMenuLayout view, final int position) {
		SwipeMenuState stateCache = EasySwipeMenuLayout.getStateCache();
		SwipeMenuState lastState = view.getLastState();
		// The detail screen opens only when both the shared swipe-state cache and this row's last
		// state are null. The extras use the keys that MessageDetailActivity.onCreate reads.
		if (stateCache == null && lastState == null) {
			Intent intent = new Intent(this, MessageDetailActivity.class);
			intent.putExtra("objTypeName", messageList.get(position).getObjTypeName());
			intent.putExtra("sendDate", messageList.get(position).getSendDate());
			intent.putExtra("smsContent", messageList.get(position).getSmsContent());
			intent.putExtra("smsId", messageList.get(position).getSmsId());
			intent.putExtra("sendFlag", messageList.get(position).getSendFlag());
			startActivity(intent);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a 1000 ms delay, pageIndex advances only if the last 200 response reported
				// a next page. The footer indicator completes as soon as the load is started, not
				// when it returns.
				if (hasNextPage) {
					pageIndex++;
					loadMessages();
				} else {
					AppUtil.showToast("没有数据了！");
				}
				refreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The list is cleared and reset to page one because loadMessages appends.
				// pageState is left unchanged, so no loading frame appears.
				messageList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadMessages();
				refreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftLL:
			finish();
			return;
		case R.id.rl_guid1:
			// Tapping the tab that is already selected returns without reloading.
			if (tabIndex==1) return;
				pageState = 1;
				updateVisibility();
				pageIndex = 1;
				updateTabBackground(1);
				tabIndex=1;
				smsType = "1";
				guideTextOne.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_blue_color));
				guideTextTwo.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
			break;
		case R.id.rl_guid2:
			if (tabIndex==2) return;
				pageState = 1;
				updateVisibility();
				pageIndex = 1;
				updateTabBackground(2);
				tabIndex=2;
				smsType = "2";
				guideTextOne.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
				guideTextTwo.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_blue_color));
			break;
		case R.id.pageError:
			// A tap on the error frame restarts at page one and reaches the shared reload below.
			pageIndex = 1;
			break;
		default:
			return;
		}
		// Every case that breaks out of the switch ends here. The list is cleared first because
		// loadMessages appends to it.
		messageList.clear();
		pageState = 1;
		updateVisibility();
		loadMessages();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messge);
		setupTitleBar(0, this, "消息", "", null);
		initViews();
	}

	@Override
	protected void onResume() {
		// Reloads page one on every resume. This includes the first one after onCreate and any
		// return from the detail screen.
		super.onResume();
		pageState = 1;
		updateVisibility();
		messageList.clear();
		pageIndex = 1;
		loadMessages();
	}
}
