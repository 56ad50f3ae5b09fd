/*
 * Shows one message handed over in intent extras and, when its loaded detail is a withdrawal
 * record, fills in an extra account section. onCreate reads the extras, queues one item with send
 * flag "2" in detailItems and posts it through markRead. It then binds the title, date and content
 * views from the extras and asks MessageDetailLoader for the full detail. The loader reports back
 * through onDetailLoaded or onDetailFailed. initViews has to run after the extras are read because
 * it writes them into the views.
 */
package com.zx.yiqianyiwlpt.ui.mine.message;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MessageDetailBean;
import com.zx.yiqianyiwlpt.bean.MessageItemBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.mine.message.detail.MessageDetailCallback;
import com.zx.yiqianyiwlpt.ui.mine.message.detail.MessageDetailLoader;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener, MessageDetailCallback {
	private MessageDetailLoader presenter;
	private String objTypeName;
	private String smsContent;
	private String smsDate;
	private String smsId;
	private String sendFlag;
	private TextView contentText;
	private TextView titleText;
	private TextView timeText;
	/**
	 * Holds at most one entry, built in onCreate. It stays empty when the intent has no extras,
	 * and markRead then posts an empty list.
	 */
	private List<MessageItemBean> detailItems;
	private TextView accountDetailTitle;
	private LinearLayout accountDetailLayout;
	private TextView accountMoneyText;
	private TextView withDrawCashText;
	private TextView platformCommissionText;
	private TextView billNumberText;
	private TextView withDrawNumberText;
	private TextView accountTimeText;
	private TextView bankOfDepositText;
	private TextView bankNameText;
	private TextView bankCardNumberText;
	private TextView examineStateText;
	private TextView examinePersonText;
	private TextView examineTimeText;

	private void initViews() {
		contentText = (TextView) findViewById(R.id.contentTV);
		titleText = (TextView) findViewById(R.id.titleTV);
		timeText = (TextView) findViewById(R.id.timeTV);
		titleText.setText(objTypeName);
		// Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" send date.
		timeText.setText(DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", smsDate, "yyyy-MM-dd"));
		contentText.setText(smsContent);
		accountDetailTitle = (TextView) findViewById(R.id.accountDetailTitle);
		accountDetailLayout = (LinearLayout) findViewById(R.id.accountDetailLL);
		accountMoneyText = (TextView) findViewById(R.id.accountMoneyTV);
		withDrawCashText = (TextView) findViewById(R.id.withDrawCashTV);
		platformCommissionText = (TextView) findViewById(R.id.platformCommissionTV);
		billNumberText = (TextView) findViewById(R.id.billNumberTV);
		withDrawNumberText = (TextView) findViewById(R.id.withDrawNumberTV);
		accountTimeText = (TextView) findViewById(R.id.accountTimeTV);
		bankOfDepositText = (TextView) findViewById(R.id.bankOfDepositTV);
		bankNameText = (TextView) findViewById(R.id.bankNameTV);
		bankCardNumberText = (TextView) findViewById(R.id.bankCardNumberTV);
		examineStateText = (TextView) findViewById(R.id.examineStateTV);
		examinePersonText = (TextView) findViewById(R.id.examinePersonTV);
		examineTimeText = (TextView) findViewById(R.id.examineTimeTV);

	}

	/**
	 * A 200 with content changes nothing on screen. Other statuses toast as in the list screen,
	 * and a null response is ignored.
	 */
	private void markRead() {
		new AsyncDialogTask(this) {
			private CommonInfoBean response;

			@Override
			public void onSuccess() {
				if (response != null) {
					if (response.getStatus() == 200 && response.getContent() != null) {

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
				contentParam.put("listData", detailItems);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "660022");
				map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				map.put("content", contentParam);
				try {
					response = HttpManager.postRequest(MessageDetailActivity.this, map, CommonInfoBean.class, false);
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

	@Override
	public void onDetailLoaded(MessageDetailBean.MessageDetailContentBean bean) {
		if (bean != null) {
			// Only an isWithdrawInfo of exactly "Y" shows the account section; any other value,
			// null included, hides it. A null bean leaves the screen unchanged.
			if ("Y".equals(bean.getIsWithdrawInfo())) {
				accountDetailTitle.setVisibility(View.VISIBLE);
				accountDetailLayout.setVisibility(View.VISIBLE);
				// Amount strings are parsed and divided by 100 before formatting, so "12345" is
				// passed to formatDouble as 123.45. A blank amount leaves that view's text as it
				// was.
				if (!StringUtil.isBlank(bean.getBillAmount()))
					accountMoneyText.setText(AmountFormat.formatDouble(Double.parseDouble(bean.getBillAmount()) / 100));
				if (!StringUtil.isBlank(bean.getTakeAmount()))
					withDrawCashText.setText(AmountFormat.formatDouble(Double.parseDouble(bean.getTakeAmount()) / 100));
				if (!StringUtil.isBlank(bean.getManageFee()))
					platformCommissionText.setText(AmountFormat.formatDouble(Double.parseDouble(bean.getManageFee()) / 100));
				// The remaining fields are shown as the bean holds them, without formatting.
				billNumberText.setText(bean.getBillNum());
				withDrawNumberText.setText(bean.getTakeCashNum());
				accountTimeText.setText(bean.getBillDate());
				bankOfDepositText.setText(bean.getBankName());
				bankNameText.setText(bean.getBranchName());
				bankCardNumberText.setText(bean.getAcctNo());
				examineStateText.setText(bean.getAuthStateName());
				examinePersonText.setText(bean.getAuthUserName());
				examineTimeText.setText(bean.getAuthDate());
			} else {
				accountDetailTitle.setVisibility(View.GONE);
				accountDetailLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDetailFailed() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftLL:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		setupTitleBar(0, this, "消息", "", null);
		// These keys match the extras put by MessageActivity.onItemClick. sendFlag is stored, but
		// the queued item always carries "2".
		Bundle bundle = getIntent().getExtras();
		detailItems = new ArrayList<MessageItemBean>();
		if (bundle != null) {
			objTypeName = bundle.getString("objTypeName");
			smsContent = bundle.getString("smsContent");
			smsDate = bundle.getString("sendDate");
			smsId = bundle.getString("smsId");
			sendFlag = bundle.getString("sendFlag");
			MessageItemBean bean = new MessageItemBean();
			bean.setSendDate(smsDate);
			bean.setSmsId(smsId);
			bean.setSendFlag("2");
			detailItems.add(bean);
		}
		// markRead starts before initViews, which works because its callback touches no views.
		markRead();
		initViews();
		presenter = new MessageDetailLoader(this, this);
		// smsDate and smsId are null here when the intent carried no extras.
		presenter.loadMessageDetail(smsDate, smsId);
	}
}
