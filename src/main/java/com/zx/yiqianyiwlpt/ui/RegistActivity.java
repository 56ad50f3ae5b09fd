/*
 * Registration screen acting as the RegistView of an MVP pair. It reads the phone number,
 * password, verification code and agreement checkbox. Every edit, checkbox click and resume sends
 * the current inputs to RegistPresenter.updateSubmitState. The presenter drives the screen through
 * the RegistView callbacks here: button states, countdown text, error marking and finishing. The
 * SMS receiver is registered in onStart and unregistered in onDestroy. The password field uses a
 * custom keyboard, which dispatchTouchEvent and onBackPressed close.
 */
package com.zx.yiqianyiwlpt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ete56.keyboard.KeyboardHelper;
import com.ete56.keyboard.KeyboardUtils;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.request.RequestRegistBean;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.regist.RegistPresenter;
import com.zx.yiqianyiwlpt.regist.RegistView;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

/**
 * 注册
 * 
 */
public class RegistActivity extends MvpActivity implements View.OnClickListener,
		RegistView {
	private EditText phoneEdit, passwordEdit, verifyEdit;

	private ImageView passwordToggle;
	/** 获取验证码 */
	private TextView verifyButton;
	/** 同意协议 */
	private CheckBox protocolCheck;

	/** 注册 */
	private TextView registButton;
	/** 注册参数 */
	private RequestRegistBean registRequest;
	/** 根视图 */
	private LinearLayout rootLayout;

	/** 自定义键盘辅助类 */
	private KeyboardHelper keyboardHelper;
	/** 密码明文显示控制开关 */
	private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regist);

		setupTitleBar(0, this, getString(R.string.regist), "", null);

		// One request object is reused and filled with the trimmed inputs just before register is
		// called.
		registRequest = new RequestRegistBean();
		initViews();

		initKeyboard();
	}

	/**
	 * 视图初始化
	 */
	private void initViews() {

		phoneEdit = (EditText) findViewById(R.id.registPhoneNumberET);
		passwordEdit = (EditText) findViewById(R.id.passwordET);
		passwordToggle = (ImageView) findViewById(R.id.passwordControlTV);
		verifyEdit = (EditText) findViewById(R.id.registIdentifyET);
		rootLayout = (LinearLayout) findViewById(R.id.activity_regist);
		bindWatcher(passwordEdit);
		bindWatcher(phoneEdit);
		bindWatcher(verifyEdit);

		verifyButton = (TextView) findViewById(R.id.registIdentifyTV);
		protocolCheck = (CheckBox) findViewById(R.id.registProtocolCB);
		TextView protocolView = (TextView) findViewById(R.id.registProtocolTV);
		registButton = (TextView) findViewById(R.id.registTV);

		passwordToggle.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		protocolCheck.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		registButton.setOnClickListener(this);

	}

	/**
	 * Turns text, hint and background red. markValid restores the normal background with black
	 * text and grey hint.
	 */
	private void markInvalid(EditText editText) {
		editText.setTextColor(Color.RED);
		editText.setHintTextColor(Color.RED);
		editText.setBackgroundResource(R.drawable.bg_red_input);
	}

	private void markValid(EditText editText) {
		editText.setBackgroundResource(R.drawable.white_square_circle_btn);
		editText.setTextColor(Color.BLACK);
		editText.setHintTextColor(Color.GRAY);
	}

	/**
	 * onTextChanged restyles the edited field: red when blank, normal otherwise. afterTextChanged
	 * then calls submitInputs on every edit, so the submit button tracks the inputs. Its switch
	 * cases add nothing beyond that call.
	 */
	private void bindWatcher(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			private void updateStyle(EditText editText) {
				String inputText = editText.getText().toString();

				if (!StringUtil.isBlank(inputText)) {
					markValid(editText);
				} else {
					markInvalid(editText);
				}
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
				switch (editText.getId()) {
				case R.id.registPhoneNumberET:
					updateStyle(phoneEdit);
					break;
				case R.id.registIdentifyET:
					updateStyle(verifyEdit);
					break;
				case R.id.passwordET:
					updateStyle(passwordEdit);
					break;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				submitInputs();
				switch (editText.getId()) {
				case R.id.registPhoneNumberET:

					break;
				case R.id.registIdentifyET:

					break;
				case R.id.passwordET:
					break;
				}
			}
		});
	}

	@Override
	protected BasePresenter createPresenter() {
		return createRegistPresenter();
	}

	/**
	 * Other methods cast presenter to RegistPresenter, so any override must still return a
	 * RegistPresenter, or those casts throw ClassCastException.
	 */
	protected RegistPresenter createRegistPresenter() {
		return new RegistPresenter(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((RegistPresenter) presenter).registerSmsReceiver();
	}

	@Override
	protected void onResume() {
		// Re-evaluates the submit state when the screen returns, for example from the protocol
		// page.
		super.onResume();
		submitInputs();
	}

	/**
	 * The countdown is stopped and the receiver unregistered before super.onDestroy tears the
	 * activity down.
	 */
	@Override
	protected void onDestroy() {
		((RegistPresenter) presenter).cancelCountDown();
		((RegistPresenter) presenter).unregisterSmsReceiver();
		super.onDestroy();
	}

	@Override
	public void setIdentifyEnabled(boolean enabled) {
		verifyButton.setEnabled(enabled);
	}

	@Override
	public void setSubmitEnabled(boolean enabled) {
		registButton.setEnabled(enabled);
	}

	@Override
	public void setSubmitColor(int color) {
		registButton.setTextColor(color);
	}

	@Override
	public void setIdentifyText(String text) {
		verifyButton.setText(text);
	}

	@Override
	public void setIdentifyCode(String code) {
		verifyEdit.setText(code);
	}

	/**
	 * Marks and returns phoneEdit only when no earlier error view was passed in. Otherwise the
	 * given view comes back untouched. For example, markPhoneError(null) turns the phone field red
	 * and returns it, while markPasswordError(phoneEdit) returns phoneEdit and leaves the password
	 * field alone.
	 */
	@Override
	public View markPhoneError(View view) {
		if (view == null) {
			view = phoneEdit;
			markInvalid(phoneEdit);
		}
		return view;
	}

	@Override
	public void enableIdentify() {
		markValid(phoneEdit);
	}

	@Override
	public void disableIdentify() {
		markInvalid(phoneEdit);
	}

	@Override
	public View markPasswordError(View view) {
		if (view == null) {
			view = passwordEdit;
			markInvalid(passwordEdit);
		}
		return view;
	}

	@Override
	public void finishRegist() {
		// Opens the index screen and finishes, so Back does not return to registration.
		startActivity(new Intent(this, IndexActivity.class));
		finish();
	}

	@Override
	public void registerSmsReceiver(SmsCodeReceiver receiver,
			IntentFilter filter) {
		registerReceiver(receiver, filter);
	}

	/**
	 * The values are trimmed, so input made only of surrounding spaces reaches the presenter as
	 * "".
	 */
	public void submitInputs() {
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String verify = verifyEdit.getText().toString().trim();
		boolean agree = protocolCheck.isChecked();
		((RegistPresenter) presenter).updateSubmitState(phone, password,
				verify, agree);
	}

	/**
	 * Only passwordEdit is bound to the custom keyboard, with the argument 2. The phone and code
	 * fields keep the system soft input.
	 */
	protected void initKeyboard() {
		keyboardHelper = new KeyboardHelper(this, rootLayout);
		keyboardHelper.bindEditTexts(2, new EditText[] { passwordEdit });
	}

	public View[] noExemptViews() {
		// Returns null, so the exempt-view check in dispatchTouchEvent is given no views.
		return null;
	}

	public View[] phoneAndVerifyViews() {
		return new View[] { phoneEdit, verifyEdit };
	}

	public View[] passwordViews() {
		return new View[] { passwordEdit };
	}

	/**
	 * Acts only on ACTION_DOWN. If focus is in the phone or code field and the touch lands outside
	 * both, the soft input is hidden and focus cleared. If focus is in the password field and the
	 * touch lands outside it, the custom keyboard is hidden instead. The event always reaches
	 * super afterwards, so the tapped view still gets it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 如果不是需要接管事件的View，调用父类事件处理
			if (KeyboardUtils.isTouchInside(noExemptViews(), ev)) {
				return super.dispatchTouchEvent(ev);
			}
			View view = getCurrentFocus();
			// 焦点在手机号或验证码输入框，且点击处不是这些输入框
			if (KeyboardUtils.containsView(view, phoneAndVerifyViews())
					&& !KeyboardUtils.isTouchInside(phoneAndVerifyViews(), ev)) {
				KeyboardUtils.hideSoftInput(this, view);
				view.clearFocus();
			} else if (KeyboardUtils.containsView(view, passwordViews())
					&& !KeyboardUtils.isTouchInside(passwordViews(), ev)) {
				// 焦点在密码输入框，且点击处不为密码输入框
				if (keyboardHelper != null) {
					keyboardHelper.hideKeyboard();
				}

				view.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		if (keyboardHelper != null) {
			// When hideKeyboard returns true, the back press ends here and the activity stays
			// open.
			if (keyboardHelper.hideKeyboard()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passwordControlTV:
			passwordVisible = !passwordVisible;
			if (passwordVisible) {
				passwordToggle.setImageResource(R.drawable.register_pwd2_02);
				// The visible-password variation shows the text; the password variation masks it.
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordToggle.setImageResource(R.drawable.register_pwd2_01);
			}
			// Puts the cursor back at the end of the text after the input type change.
			passwordEdit.setSelection(passwordEdit.length());
			break;
		// The title bar's left area; setupTitleBar was given this activity as its click listener.
		case R.id.leftLL:
			KeyboardUtil.hideKeyboard(v);
			finish();
			break;
		case R.id.registIdentifyTV:
			// The phone text is sent untrimmed here, unlike in submitInputs and registration.
			String phone = phoneEdit.getText().toString();
			((RegistPresenter) presenter).requestIdentify(phone);
			break;
		case R.id.registProtocolCB:
			submitInputs();
			break;
		case R.id.registProtocolTV:
			SystemConfigDbUtil.getInstance(this);
			String protocolUrl = "http://portal.example/about_meH5/agreement.html";
			// The agreement page opens in WebViewDetailActivity, which receives the "title" and
			// "url" extras.
			Intent protocolIntent = new Intent(this, WebViewDetailActivity.class);
			protocolIntent.putExtra("title",
					AppUtil.getString2(R.string.protocol));
			protocolIntent.putExtra("url", protocolUrl);
			startActivity(protocolIntent);
			break;
		case R.id.registTV:
			KeyboardUtil.hideKeyboard(v);
			// 上传注册信息
			String phoneStr = phoneEdit.getText().toString().trim();
			String passwordStr = passwordEdit.getText().toString().trim();
			String verify = verifyEdit.getText().toString().trim();
			// 确认页面提示信息
			if (((RegistPresenter) presenter).validateInput(phoneStr,
					passwordStr) == null) {
				registRequest.setBillId(phoneStr);
				registRequest.setLoginPwd(passwordStr);
				registRequest.setVerifyCode(verify);
				((RegistPresenter) presenter).register(registRequest);
			}
			break;
		}
	}

}
