/*
 * Binds a bank card for the signed-in user. The user picks a bank in a picker dialog, which maps
 * the shown bank name to bankId, then enters the branch, the card number (regrouped into
 * four-digit blocks as they type), the holder name, the phone number and an SMS code. Tapping the
 * code button starts a 120-second countdown and posts inCode 601030. A failed reply rolls the
 * countdown back, and an SMS receiver registered in onStart fills in the code. Submit runs
 * validateInput, which fills the five request fields, and then bindBankCard posts inCode 690017.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ReceiveAuthCodeBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.carpicker.BankCardTypePicker;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import java.util.HashMap;
import java.util.Map;

/**功能：绑定银行卡
 */
public class BindBankActivity extends BaseActivity implements OnClickListener{
	/**
	 * Set only when the bank picker's confirm button is tapped; validateInput stops with a tip
	 * while this is blank.
	 */
	private String bankId;					//银行ID
	private TextView openBankView;			//开户银行
	private EditText branchNameEdit;		//支行名称
	private EditText bankNumberEdit;		//银行卡号
	private EditText bankNameEdit;			//户主名字
	private EditText phoneEdit;				//手机号码
	private EditText verifyCodeEdit;		//验证码
	private TextView identifyView;			//获取验证码
	private TextView submitView;			//提交进行绑定银行卡
	private BankCardTypePicker cardTypePicker;		//银行卡种类选定控件
	/**
	 * True from the tap that starts the countdown; requestAuthCode's failure paths reset the timer
	 * only while it is true, and then clear it.
	 */
	private boolean waitingForCode = false;	//是否正在等待验证码
	private VerifyCodeTimer timer;			//计时器
	private LayoutDialog pickerDialog;		//银行选定对话框
	private SmsCodeReceiver smsReceiver;	//短信广播
	/**
	 * Replaced by the picker's map on each confirm and looked up with the displayed bank name.
	 */
	private Map<String, String> bankIdMap = new HashMap<String, String>();//银行种类映射表;

	/**获取验证码计时器*/
	class VerifyCodeTimer extends CountDownTimer{

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Also called directly from requestAuthCode's failure paths, so the button gets back
			// its retry text without waiting for the countdown to run out.
			identifyView.setText(AppUtil.getString2(R.string.retry_identify));
			identifyView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			identifyView.setEnabled(false);
			// Shows whole seconds left; for example, 119000 ms left gives "119" followed by the
			// suffix string.
			identifyView.setText(millisUntilFinished / 1000
					+ AppUtil.getString2(R.string.retry_identify1));
		}

	}

	/**初始化控件*/
	private void initViews() {
		// A 120-second countdown that ticks once per second; the same instance is restarted on
		// each code request.
		timer = new VerifyCodeTimer(120 * 1000, 1000);
		openBankView = (TextView) findViewById(R.id.openBankTV);
		branchNameEdit = (EditText) findViewById(R.id.nameBranchET);
		bankNumberEdit = (EditText) findViewById(R.id.nameBankNumET);
		bankNameEdit = (EditText) findViewById(R.id.nameBankNameET);
		phoneEdit = (EditText) findViewById(R.id.phoneNumberNameET);
		verifyCodeEdit = (EditText) findViewById(R.id.verificationCodeET);
		identifyView = (TextView) findViewById(R.id.registIdentifyTV);
		submitView = (TextView) findViewById(R.id.submitTV);

		openBankView.setOnClickListener(this);
		identifyView.setOnClickListener(this);
		submitView.setOnClickListener(this);

		// 监听银行卡号输入
		addBankNumberWatcher();
	}

	/**监听银行卡号输入*/
	private void addBankNumberWatcher(){
		bankNumberEdit.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;//变化前字符串的长度
			int onTextLength = 0;// 改变后的字符串长度
			boolean isChanged = false;// 用于判断是否触发格式化函数
			boolean isDeleting = false;

			int location = 0;// 记录光标的位置
			char[] tempChar;
			StringBuffer buffer = new StringBuffer();
			// Number of spaces in the text before the edit; afterTextChanged compares it with the
			// spaces after regrouping to move the cursor.
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String bankCar = bankNumberEdit.getText().toString().trim();
				onTextLength = s.length();
				// buffer is emptied in beforeTextChanged, so after this line it holds only the
				// current text.
				buffer.append(s.toString());
				// Skips the edit when the length did not change or the text has at most 3
				// characters. It also skips it when isChanged is already true, which is the nested
				// call caused by setText in afterTextChanged; that pass resets the flag, so its
				// own afterTextChanged does nothing.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
				if (!StringUtil.isBlank(bankCar)) {
					bankNumberEdit.setTextColor(Color.BLACK);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// Cursor position before regrouping; it is shifted below by the number of
					// spaces added.
					location = bankNumberEdit.getSelectionEnd();
					int index = 0;
					// Removes every space, so the grouping is rebuilt from the digits alone.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Each insert lengthens the buffer, so indexes 4, 9, 14 and 19 fall after
					// every fourth digit. For example, "6222020200112233" becomes "6222 0202 0011
					// 2233". A 16-digit number gets no trailing space, because the loop stops when
					// the index reaches length 19.
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// For example, typing a fifth digit at the end of "1234" gives "1234 5":
					// spaces go from 0 to 1, so the cursor moves from 5 to 6.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// 控制光标的位置
					if (location > 23) {
						location = 23;
						str = str.substring(0, 23);
					} else if (location < 0) {
						location = 0;
					} else if (location > str.length()) {
						location = str.length();
					}

					// setText re-enters this watcher; isChanged is still true here, so the nested
					// pass returns early.
					bankNumberEdit.setText(str);
					Editable etable = bankNumberEdit.getText();
					Selection.setSelection(etable, location);
					isChanged = false;

				}
			}
		});
	}

	/**发起网络请求，提交绑定银行卡*/
	private void bindBankCard() {
		// Sends the fields that validateInput has just filled, so it must only be called from
		// there. doInBackground runs the request and onSuccess handles the reply.
		new AsyncDialogTask(this) {
			private CommonInfoBean result;

			@Override
			public String getMessage() {
				return "";
			}

			@Override
			public void onSuccess() {
				if (result != null) {
					// A 200 reply with content flag "Y" returns RESULT_OK and closes the screen.
					// Any other flag shows a failure toast. A 403 or 505 reply shows nothing, a
					// 501 reply shows the server message, and any other status shows a generic
					// server error.
					if (result.getStatus() == 200) {
						if(result.getContent() == null){
							return;
						}

						if("Y".equals(result.getContent().getFlag())){
							AppUtil.showToast("绑定成功");
							Intent intent = new Intent();

							BindBankActivity.this.setResult(RESULT_OK, intent);
							BindBankActivity.this.finish();
						} else{
							AppUtil.showToast("绑定失败");
						}
					} else if (result.getStatus() == 403) {
						return;
					} else if (result.getStatus() == 505) {
						return;
					} else if(result.getStatus() == 501){
						AppUtil.showToast(result.getMessage());
					}else {
						AppUtil.showToastRes(R.string.server_error);
					}
				} else {
					AppUtil.showToastRes(R.string.server_busy);
				}
			}

			@Override
			public void doInBackground() {
				Map<String, String> content = new HashMap<String, String>();
				content.put("acctName", accountName);
				content.put("acctNo", accountNumber);
				content.put("bankId", bankId);
				content.put("billId", billId);
				content.put("branchName", branchName);
				content.put("verifyCode", verifyCode);

				Map<String, Object> data = new HashMap<String, Object>();
				data.put("inCode", "690017");
				data.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				data.put("content", content);
				try {
					// An exception leaves result null, which onSuccess reports as server busy.
					result = HttpManager.postRequest(BindBankActivity.this, data, CommonInfoBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Filled one by one by validateInput, just before bindBankCard reads them.
	 */
	private String branchName;		//支行名称
	private String accountNumber;	//银行卡号
	private String accountName;		//户主名字
	private String billId;			//手机号
	private String verifyCode;		//验证码
	/**验证输入信息 */
	private void validateInput() {
		if (StringUtil.isBlank(bankId)) {
			AppUtil.showToast(getString(R.string.open_bank_tips));
			return;
		} else {
			branchName = branchNameEdit.getText().toString().trim();
			if (StringUtil.isBlank(branchName)) {
				AppUtil.showToast(getString(R.string.name_branch_tips));
				return;
			} else {
				accountNumber = bankNumberEdit.getText().toString().trim();
				// Removes the grouping spaces that the card-number watcher inserts.
				accountNumber = accountNumber.replaceAll(" ","");
				if (StringUtil.isBlank(accountNumber)) {
					AppUtil.showToast(getString(R.string.name_bank_num_tips));
					return;
				} else {
					accountName = bankNameEdit.getText().toString().trim();
					if (StringUtil.isBlank(accountName)) {
						AppUtil.showToast(getString(R.string.name_bank_tips));
						return;
					} else {
						billId = phoneEdit.getText().toString().trim();
						if (StringUtil.isBlank(billId)) {
							AppUtil.showToast(getString(R.string.phone_number_nametips));
							return;
						}else if (!StringUtil.isElevenLength(billId)) {
							AppUtil.showToast("请输入正确的手机号码");
							return;
						} else{
							verifyCode = verifyCodeEdit.getText().toString().trim();
							if (StringUtil.isBlank(verifyCode)) {
								AppUtil.showToast(getString(R.string.regist_identify));
								return;
							}else if(verifyCode.length()==6){
								bindBankCard();
							}else{
								AppUtil.showToast("请输入6位数验证码");
							}
						}
					}
				}
			}
		}
	}

	/**发送短信*/
	private void requestAuthCode(final String billId) {
		// loadData posts the request and onResult reacts to the reply. A 200 reply does nothing,
		// so the countdown keeps running.
		new NetworkTask(this) {
			private ReceiveAuthCodeBean authCodeBean;

			@Override
			public void loadData() {
				Map<String, String> content = new HashMap<String, String>();
				content.put("billId", billId);
				content.put("type", "6");

				Map<String, Object> data = new HashMap<String, Object>();
				data.put("inCode", "601030");
				data.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				data.put("content", content);
				try {
					authCodeBean = HttpManager.postRequest(BindBankActivity.this, data, ReceiveAuthCodeBean.class,
							true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResult() {
				if (authCodeBean != null) {
					// A non-200 reply, or a null one after an exception, cancels the countdown and
					// calls onFinish to enable the button again before showing the message.
					if (authCodeBean.getStatus() != 200) {
						if (waitingForCode) {
							timer.cancel();
							waitingForCode = false;
							timer.onFinish();
						}
						AppUtil.showToast(authCodeBean.getMessage());
					}
				} else {
					if (waitingForCode) {
						timer.cancel();
						waitingForCode = false;
						timer.onFinish();
					}
					AppUtil.showToastRes(R.string.server_busy);
				}
			}

		}.startTask();
	}

	/**显示银行选定对话框*/
	private void showCardTypeDialog(final LayoutDialog dialog) {
		// Wires the dialog's buttons. Confirm reads the selected bank name, takes the picker's
		// name-to-id map, shows the name and sets bankId from that map.
		View view = dialog.getContentView();
		TextView cancelText = (TextView) view.findViewById(R.id.canelTV);
		TextView confirmText = (TextView) view.findViewById(R.id.confirmTV);
		cardTypePicker = (BankCardTypePicker) view.findViewById(R.id.cardTypePicker);

		cancelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//获取选定银行调用的方法
				String selectedBank = cardTypePicker.getCity_string();

				//调用获取map数组的方法
				bankIdMap = cardTypePicker.getMapValue();

				BindBankActivity.this.openBankView
						.setText(selectedBank);
				bankId = bankIdMap
						.get(selectedBank);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftLL:
			// 返回
			finish();
			break;
		case R.id.openBankTV:
			// 显示银行卡列表
			pickerDialog = CityPickDialogs.showCityPickDialog(this,
					R.layout.card_type_pick_dialog);
			showCardTypeDialog(pickerDialog);
			break;
		case R.id.registIdentifyTV:
			// 获取短信验证码
			String phoneNumber = phoneEdit.getText().toString().trim();
			// The phone number is checked first, so an invalid one never starts the countdown.
			if (!StringUtil.isElevenLength(phoneNumber)) {
				AppUtil.showToastRes(R.string.error_phone_number);
				return;
			}
			// 启动倒计时
			timer.start();
			waitingForCode = true;
			requestAuthCode(phoneNumber);
			break;
		case R.id.submitTV:
			// 点击绑定银行卡
			validateInput();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bank);
		setupTitleBar(0, this, getString(R.string.bank_card), "", null);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks that would otherwise keep updating this screen's views, and unregisters
		// the receiver registered in onStart.
		timer.cancel();
		waitingForCode = false;
		timer = null;
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen returns to the foreground; this check keeps one
		// receiver registered, which matches the single unregister in onDestroy.
		if (smsReceiver != null) {
			return;
		}
		// 注册短信广播
		smsReceiver = new SmsCodeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Uses the highest priority so this receiver is among the first to get the SMS broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver
				.setListener(new com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver.SmsCodeListener() {
					@Override
					public void onCodeReceived(String code) {
						// 将验证码填在指定位置
						verifyCodeEdit.setText(code);
					}
				});
		registerReceiver(smsReceiver, filter);
	}
}
