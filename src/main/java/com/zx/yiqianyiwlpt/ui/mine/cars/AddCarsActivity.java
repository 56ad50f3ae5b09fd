/*
 * Builds the add-vehicle form: plate, owner name, owner phone and driving licence number are typed
 * in, while vehicle type, address, use range, weight, size and the tailboard and side-door choices
 * are filled only by the presenter through the ModifyCarsView callbacks. Text watchers strip
 * spaces from the plate and licence number and cap them at 7 and 17 characters, and a complete
 * 7-character plate asks the presenter to look the car up. The presenter reports a bad plate
 * through setInputEnabled, and submit checks that flag together with its own field rules. The
 * first failing field gets a tip dialog and is scrolled into view; if nothing fails, the filled
 * ModifyCarsContentBean goes to submitCar.
 */
package com.zx.yiqianyiwlpt.ui.mine.cars;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.modifycars.edit.ModifyCarsPresenter;
import com.zx.yiqianyiwlpt.modifycars.edit.ModifyCarsView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.ValidateUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.widget.keyboard.KeyboardHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 添加车辆
 *
 */
public class AddCarsActivity extends MvpActivity implements View.OnClickListener,
        View.OnFocusChangeListener, ModifyCarsView {
    private static final String TAG = AddCarsActivity.class.getName();

    /**
     * Outer scroll container; createScrollTask scrolls it so that a field which failed validation
     * comes into view.
     */
    private ScrollView scrollView;
    private TextView ownerNameTitleView, ownerPhoneTitleView;
    private TextView licenseNumTitleView;
    private EditText ownerNameEdit, ownerPhoneEdit;
    private EditText licenseNumEdit;
    private TextView carsNumTitleView, carsTypeTitleView, permanentAddressTitleView;
    private TextView selectCarsTypeView, selectAddressView;
    private TextView useRangeTitleView, loadWeightTitleView;
    private TextView selectUseRangeView, loadWeightView;
    private TextView innerSizeTitleView;
    private TextView inputLengthView, inputWidthView, inputHeightView;
    private TextView tailboardTitleView, sideTitleView;
    private RadioButton hasTailboardRadio, withoutTailboardRadio;
    private RadioButton hasSideRadio, withoutSideRadio;
    private TextView detailAddressView;

    /**
     * Created in onCreate. setVehicleId writes the id from a plate lookup into it, and submit adds
     * the four typed fields before sending it.
     */
    private ModifyCarsContentBean carsContent;
    private EditText carsNumEdit;
    /**
     * Custom keyboard bound to the plate field. It is created only at the end of onCreate, after
     * initViews has attached the listeners that call it.
     */
    private KeyboardHelper keyboardHelper;
    private ProgressDialog progressDialog;
    /**
     * Set by the presenter through setInputEnabled. While it is true, submit rejects the plate
     * even when it is not blank, and the plate tip switches to its error text.
     */
    private boolean carNumError = false;

    /**
     * Main-thread handler that runs the scroll task posted by postScrollHandle.
     */
    private final Handler handler = new Handler();

    /**
     * The activity is passed as both constructor arguments, and the casts of presenter further
     * down succeed only because providePresenter returns this ModifyCarsPresenter.
     */
    protected ModifyCarsPresenter createPresenter(){
        return new ModifyCarsPresenter(this, this);
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    // 添加输入监听器
    private void addInputWatcher(final EditText editText) {
        // Each call creates a separate watcher, so each instance has its own copy of the two
        // reentry flags below. All four input fields go through here, and the switch on the field
        // id decides what each watcher does.
        editText.addTextChangedListener(new TextWatcher() {
            // Guard for the plate field: afterTextChanged rewrites the text with setText, which
            // fires this watcher again, and the flag makes that nested call return at once.
            boolean selectChange = false;
            // The same guard for the licence-number field.
            boolean drivingLicenseChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any text change in the plate field refreshes the custom keyboard, and a change
                // in any other field hides it.
                if(editText.getId() == R.id.carsNumET){
                    keyboardHelper.refreshKeyboard();
                }else{
                    keyboardHelper.hideKeyboard();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The plate is read on every change in any field because the name, phone and
                // licence branches below repeat the lookup when the plate is complete.
                String carNum = carsNumEdit.getText().toString().trim();
                switch (editText.getId()){
                    case R.id.carsNumET:
                        // Clearing a field does not turn its title red again; only submit does
                        // that, and here a non-blank value resets the colour.
                        if(!StringUtil.isBlank(carNum)){
                            resetTextColor(carsNumTitleView);
                        }
                        break;
                    case R.id.carOwnerNameET:
                        String carOwnerName = ownerNameEdit.getText().toString().trim();
                        if(!StringUtil.isBlank(carOwnerName)){
                            resetTextColor(ownerNameTitleView);
                            // While the name has text and the plate is exactly 7 characters, each
                            // further keystroke here asks for the plate lookup again. This call
                            // passes false for both flags, while the call made when the plate
                            // itself is completed passes true first.
                            if(!StringUtil.isBlank(carNum) && carNum.length() == 7) {
                                ((ModifyCarsPresenter) presenter).loadCarByPlate(carNum, false, false);
                            }
                        }
                        break;
                    case R.id.carOwnerPhoneET:
                        String carOwnerPhone = ownerPhoneEdit.getText().toString().trim();
                        if(!StringUtil.isBlank(carOwnerPhone)){
                            resetTextColor(ownerPhoneTitleView);
                            if(!StringUtil.isBlank(carNum) && carNum.length() == 7) {
                                ((ModifyCarsPresenter) presenter).loadCarByPlate(carNum, false, false);
                            }
                        }
                        break;
                    case R.id.drivingLicenseNumET:
                        String drivingLicenseNum = licenseNumEdit.getText().toString().trim();
                        if(!StringUtil.isBlank(drivingLicenseNum)){
                            resetTextColor(licenseNumTitleView);
                            if(!StringUtil.isBlank(carNum) && carNum.length() == 7){
                                ((ModifyCarsPresenter) presenter).loadCarByPlate(carNum, false, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (editText.getId()){
                    case R.id.carsNumET:
                        // This is the nested call caused by the setText below; letting it through
                        // would run setText again and recurse without end.
                        if(selectChange){
                            return;
                        }
                        String carNumStr = s.toString();
                        selectChange = true;
                        // Example: if the text becomes "AB 123456" (9 characters), removing the
                        // space gives "AB123456" (8). The cut below then keeps "AB12345", which
                        // has 7 characters and so triggers the lookup.
                        carNumStr = StringUtils.deleteWhitespace(carNumStr);
                        if(carNumStr.length() > 7){
                            carNumStr = carNumStr.substring(0,7);
                        }
                        // Only a length of exactly 7 starts the lookup. The nested callback from
                        // the setText below returns early, so one edit sends one lookup.
                        if(carNumStr.length() == 7){
                            ((ModifyCarsPresenter) presenter).loadCarByPlate(carNumStr, true, false);
                            if (null != keyboardHelper) {
                                keyboardHelper.hideKeyboard();
                            }
                        }
                        editText.setText(carNumStr);//重新设置新的字符串
                        editText.setSelection(editText.length());  // 调整光标到字符串的尾端
                        selectChange = false;
                        break;
                    case R.id.drivingLicenseNumET:
                        if(drivingLicenseChange)return;
                        String text = s.toString();
                        drivingLicenseChange = true;
                        text = StringUtils.deleteWhitespace(text);
                        // Same clean-up as the plate, but with a 17-character limit and no lookup.
                        if(text.length() > 17){
                            text = text.substring(0,17);
                        }
                        editText.setText(text);//重新设置新的字符串
                        editText.setSelection(editText.length()); // 调整光标到字符串的尾端
                        drivingLicenseChange = false;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * keyboardHelper is created only after this method returns, so the listeners attached here
     * must not be triggered before onCreate ends.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        carsNumTitleView = (TextView) findViewById(R.id.carsNumTitleTV);
        carsNumEdit = (EditText) findViewById(R.id.carsNumET);
        // Touching the plate field calls KeyboardUtil.flashKeyboard and then shows the custom
        // keyboard. Returning false leaves the touch to the EditText's normal handling, so the
        // field still takes focus.
        carsNumEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.flashKeyboard(v, AddCarsActivity.this);
                keyboardHelper.showKeyboard();
                return false;
            }
        });

        carsTypeTitleView = (TextView) findViewById(R.id.carsTypeTitleTV);
        selectCarsTypeView = (TextView) findViewById(R.id.selectCarsTypeTV);
        permanentAddressTitleView= (TextView) findViewById(R.id.permanentAddressTitleTV);
        selectAddressView = (TextView) findViewById(R.id.selectAddressTV);
        detailAddressView = (TextView) findViewById(R.id.detailAddressTV);
        useRangeTitleView = (TextView) findViewById(R.id.carsUseRangeTitleTV);
        selectUseRangeView = (TextView) findViewById(R.id.selectCarsUseRangeTV);
        loadWeightTitleView = (TextView) findViewById(R.id.carsLoadWeightTitleTV);
        loadWeightView = (TextView) findViewById(R.id.loadWeightTV);
        innerSizeTitleView = (TextView) findViewById(R.id.carsInnerSizeTitleTV);
        inputLengthView = (TextView) findViewById(R.id.inputLengthTV);
        inputWidthView = (TextView) findViewById(R.id.inputWideTV);
        inputHeightView = (TextView) findViewById(R.id.inputHeightTV);
        tailboardTitleView = (TextView) findViewById(R.id.carsTailboardTitleTV);
        hasTailboardRadio = (RadioButton) findViewById(R.id.hasTailboardRB);
        withoutTailboardRadio = (RadioButton) findViewById(R.id.withoutTailboardRB);
        sideTitleView = (TextView) findViewById(R.id.carsSideTitleTV);
        hasSideRadio = (RadioButton) findViewById(R.id.hasSideRB);
        withoutSideRadio = (RadioButton) findViewById(R.id.withoutSideRB);

        ownerNameTitleView = (TextView) findViewById(R.id.carOwnerNameTitleTV);
        ownerPhoneTitleView = (TextView) findViewById(R.id.carOwnerPhoneTitleTV);
        licenseNumTitleView = (TextView) findViewById(R.id.drivingLicenseNumTitleTV);
        ownerNameEdit = (EditText) findViewById(R.id.carOwnerNameET);
        ownerPhoneEdit= (EditText) findViewById(R.id.carOwnerPhoneET);
        licenseNumEdit= (EditText) findViewById(R.id.drivingLicenseNumET);

        // Submit is the only button wired in this method.
        TextView submitTV = (TextView) findViewById(R.id.submitTV);
        submitTV.setOnClickListener(this);

        addInputWatcher(carsNumEdit);
        addInputWatcher(ownerNameEdit);
        addInputWatcher(ownerPhoneEdit);
        addInputWatcher(licenseNumEdit);

        // Focus changes on any of the four fields hide the keyboard, except the plate field gaining focus.
        carsNumEdit.setOnFocusChangeListener(this);
        ownerNameEdit.setOnFocusChangeListener(this);
        ownerPhoneEdit.setOnFocusChangeListener(this);
        licenseNumEdit.setOnFocusChangeListener(this);
    }

    /**
     * Checks the four typed fields in the order plate, name, phone, licence number. Every failing
     * title turns red, but only the first failure is shown in the tip and scrolled to. Example:
     * with a blank name and a bad phone, both titles turn red, errorView stays the name title, and
     * the name tip appears.
     */
    private void submit() {
        String carsNum = carsNumEdit.getText().toString().trim();
        String ownerName = ownerNameEdit.getText().toString().trim();
        String ownerPhone = ownerPhoneEdit.getText().toString().trim();
        String drivingLicenseNum = licenseNumEdit.getText().toString().trim();
        View errorView = null;
        boolean carsNumberCheck = !StringUtil.isBlank(carsNum);
        // A non-blank plate still fails when the presenter's last report set carNumError.
        if (!carsNumberCheck || carNumError) {
            errorView = setErrorColor(carsNumTitleView);
        }
        // The name fails when it is blank or when ValidateUtil finds characters it does not allow.
        if (StringUtil.isBlank(ownerName) || (!StringUtil.isBlank(ownerName) && ValidateUtil.containsIllegalChars(ownerName))) {
            errorView = pickErrorView(errorView, setErrorColor(ownerNameTitleView));
        }
        // The phone fails when it is blank or when ValidateUtil.isPhoneNumber rejects it.
        if (StringUtil.isBlank(ownerPhone) || (!StringUtil.isBlank(ownerPhone) && !ValidateUtil.isPhoneNumber(ownerPhone))) {
            errorView = pickErrorView(errorView, setErrorColor(ownerPhoneTitleView));
        }
        // The licence number is only checked for being non-blank; the watcher has already capped
        // it at 17 characters.
        if (StringUtil.isBlank(drivingLicenseNum)) {
            errorView = pickErrorView(errorView, setErrorColor(licenseNumTitleView));
        }
        // Any failure stops the submit, so the bean is left unchanged and nothing is sent.
        if (null != errorView) {
            showFieldTip(errorView);
            postScrollHandle(errorView);
            return;
        }

        // The bean may already hold a vehicle id from setVehicleId; the four typed values are
        // added to it before the presenter submits it.
        carsContent.setPlateNumber(carsNum);
        carsContent.setVehicleOwnName(ownerName);
        carsContent.setVehicleOwnBill(ownerPhone);
        carsContent.setIdCode(drivingLicenseNum);
        ((ModifyCarsPresenter) presenter).submitCar(carsContent);
    }

    /**
     * Keeps an error view that was already found and uses the second argument only when none was
     * found yet, so the earliest field in submit's order wins.
     */
    private View pickErrorView(View errorView, TextView view) {
        if (null == errorView) {
            return view;
        } else {
            return errorView;
        }
    }

    @Override
    public void setWeight(String weightStr) {
        loadWeightView.setText(weightStr);
    }

    @Override
    public void setSize(String length, String width, String height) {
        inputLengthView.setText(length);
        inputWidthView.setText(width);
        inputHeightView.setText(height);
    }

    /**
     * Each radio button of a pair has its own setter, so whether one or both buttons end up
     * checked depends on the presenter's calls.
     */
    @Override
    public void setTailChecked(boolean checked) {
        hasTailboardRadio.setChecked(checked);
    }

    @Override
    public void setTailUnchecked(boolean unchecked) {
        withoutTailboardRadio.setChecked(unchecked);
    }

    @Override
    public void setSideDoorChecked(boolean checked) {
        hasSideRadio.setChecked(checked);
    }

    @Override
    public void setSideDoorUnchecked(boolean unchecked) {
        withoutSideRadio.setChecked(unchecked);
    }

    @Override
    public void setInputEnabled(boolean error) {
        // Only stores the value in carNumError; no view is enabled or disabled here. submit and
        // showFieldTip read the flag later.
        carNumError = error;
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void setVehicleId(String vehicleId) {
        // Kept in carsContent so that the later submit carries the id.
        carsContent.setVehicleId(vehicleId);
    }

    @Override
    public void setVehicleTypeModel(String vehicleTypeModel) {
        selectCarsTypeView.setText(vehicleTypeModel);
    }

    @Override
    public void setLocation(String location) {
        selectAddressView.setText(location);
    }

    @Override
    public void setDetailAddress(String detailAddress) {
        detailAddressView.setText(detailAddress);
    }

    @Override
    public void setUseRange(String useRangeStr) {
        selectUseRangeView.setText(useRangeStr);
    }

    @Override
    public void showLoading() {
        // Each call creates a new cancelable dialog and replaces the reference, so hideLoading
        // dismisses only the dialog stored last.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.saving));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when showLoading was never called or the dialog is no longer showing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Chooses the tip text from the id of the red title view passed in by submit. For an id it
     * does not know, the message stays empty and no dialog is shown.
     */
    private void showFieldTip(View errorView) {
        String message = "";
        switch (errorView.getId()) {
            case R.id.carsNumTitleTV:
                // The plate tip depends on the cause: the error text when the presenter flagged
                // the plate, and the plain prompt when the plate is blank.
                message = carNumError ? AppUtil.getString2(R.string.select_car_num_error_tips) :
                        AppUtil.getString2(R.string.select_car_num_tips);
                break;
            case R.id.carOwnerNameTitleTV:
                message = AppUtil.getString2(R.string.car_owner_name_tips);
                break;
            case R.id.carOwnerPhoneTitleTV:
                message = AppUtil.getString2(R.string.car_phone_number_tips);
                break;
            case R.id.drivingLicenseNumTitleTV:
                message = AppUtil.getString2(R.string.driving_license_num_tips);
                break;
            default:
                break;
        }
        if (!StringUtil.isBlank(message)) {
            // Tapping the dialog's content layout or the area outside it dismisses the dialog.
            final Dialog dialog = CommonDialogs.showThemedTipsDialog(this, message, "", "", "", -1, -1, -1,
                    -1, null, null);
            View view = dialog.findViewById(R.id.commonDialogLL);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 获取当前窗口可见的顶部坐标
     * 当Activity中没有ActionBar等导航栏时，值等于状态栏的高度
     * @return 当前窗口可见顶部坐标值，单位：像素
     */
    private int getVisibleTop() {
        Rect rect = new Rect();
        Window window = this.getWindow();
        // 获取当前窗口可视区的大小。这里获取的高度包括ActionBar等导航栏的高度
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        return rect.top;
    }

    /**
     * Returns the same view so that submit can pass it straight into pickErrorView.
     */
    public TextView setErrorColor(TextView titleView) {
        titleView.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_red_color));
        return titleView;
    }

    public void resetTextColor(TextView titleView) {
        titleView.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
    }

    public void postScrollHandle(View errorView) {
        // Posting runs the scroll in a later main-thread message instead of inside the click
        // handling.
        handler.post(createScrollTask(errorView));
    }

    public Runnable createScrollTask(final View errorView) {
        return new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                errorView.getLocationOnScreen(location);
                int y = location[1];
                LogUtil.logDebug(TAG, "y:" + y);
                // Example: a title at screen y 1500, a scroll view 1000 pixels high and a visible
                // top of 60 give scrollBy(0, 440), which moves the content up by 440 pixels. A
                // title higher on the screen gives a negative value and scrolls the other way.
                int scrollScope = y  - scrollView.getHeight() - getVisibleTop();
                scrollView.scrollBy(0, scrollScope);
                // Removes any copies of this task still queued on the handler once it has run.
                handler.removeCallbacks(this);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Ids other than leftLL and submitTV are ignored.
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.submitTV:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan makes the window slide instead of resizing when the system keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_cars);
        setupTitleBar(0, this, getString(R.string.add_cars), "", null);
        // The bean must exist before any presenter callback such as setVehicleId and before submit
        // writes into it.
        carsContent = new ModifyCarsContentBean();
        initViews();

        // Created after initViews because it needs the bound carsNumEdit.
        keyboardHelper = new KeyboardHelper(this, carsNumEdit);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus, but the plate field gaining focus keeps the
        // keyboard. Typing in the plate field shows the keyboard again through beforeTextChanged.
        if (!(v == carsNumEdit && hasFocus)) {
            keyboardHelper.hideKeyboard();
        }
        LogUtil.logDebug(TAG,"onFocusChange hideKeyboard");
    }

}
