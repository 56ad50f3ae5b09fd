/*
 * Collects a vehicle's details to add a new vehicle or edit an existing one, and submits them
 * through ModifyCarsPresenter. onCreate builds an empty ModifyCarsContentBean and binds the views.
 * It then asks the presenter for a default owner or for the vehicle named in the intent, and the
 * presenter fills the page through the view setters. As the user edits, pickers, radios and
 * dialogs write codes into carContent; validateAndSubmit checks the page and copies the typed text
 * into it. The photo upload chain starts in hideLoading and runs through setPhotoUploaded and
 * photoHandler, slot by slot, before setPhotoPaths sends the bean with vehicleId.
 */
package com.zx.yiqianyiwlpt.ui.mine.cars;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.selectcars.GridAdapter;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.bean.db.CityAddressCommonBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.modifycars.ModifyCarsPresenter;
import com.zx.yiqianyiwlpt.modifycars.ModifyCarsView;
import com.zx.yiqianyiwlpt.photo.PhotoView;
import com.zx.yiqianyiwlpt.ui.city.AddressActivity;
import com.zx.yiqianyiwlpt.ui.city.SelectDetailAddressActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.ValidateUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.image.ImagePicker;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.widget.keyboard.KeyboardHelper;
import com.zx.yiqianyiwlpt.widget.carpicker.SelectCarTypeAndLengthPicker;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 添加/修改车辆
 */
public class ModifyCarsActivity extends MvpActivity implements View.OnClickListener, View.OnFocusChangeListener, ModifyCarsView, PhotoView, ImagePicker.PhotoIdMapProvider {
    private static final String TAG = "com.zx.yiqianyiwlpt.ui.mine.cars.ModifyCarsActivity";
    /**
     * Request code for AddressActivity; a successful result carries a CityAddressCommonBean under
     * resultAddressBean.
     */
    private static final int REQUEST_ADDRESS_CODE = 100; // 地址
    /**
     * Request code for SelectDetailAddressActivity; a successful result carries latitude,
     * longitude and detail_address strings.
     */
    private static final int REQUEST_LOCATION_CODE = 101;// 经纬度
    /**
     * Capture request codes equal the photo slot indexes 0, 1 and 2. These are the same keys used
     * by the photo id map, titleViews and photoViews.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 0; // 拍摄行驶证照片
    private static final int REQUEST_TAKE_PHOTO_CODE2 = 1; // 拍摄车头照片
    private static final int REQUEST_TAKE_PHOTO_CODE3 = 2; // 拍摄车尾照片
    /**
     * Select request codes are 301 plus the slot index. hideLoading and photoHandler pass these
     * same numbers to uploadPhoto.
     */
    private static final int REQUEST_SELECT_PHOTO_CODE = 301; // 选择行驶证照片
    private static final int REQUEST_SELECT_PHOTO_CODE2 = 302; // 选择车头照片
    private static final int REQUEST_SELECT_PHOTO_CODE3 = 303; // 选择车尾照片

    private EditText carsNumEditText; //车牌号码
    private TextView selectCarsTypeTextView; //车辆类型、车长
    private TextView selectAddressTextView; //固定停放地址
    private TextView detailAddressTextView; //固定停放地址
    private TextView selectUseRangeTextView; //选择使用范围
    private EditText loadWeightEditText; //车辆载重
    private EditText inputLengthEditText; //车辆内部尺寸-长
    private EditText inputWideEditText; //车辆内部尺寸-宽
    private EditText inputHeightEditText; //车辆内部尺寸-高
    private RadioButton hasTailboardRadio; //是否有尾板-有
    private RadioButton withoutTailboardRadio; //是否有尾板-无
    private RadioButton hasSideRadio; //是否有侧门-有
    private RadioButton withoutSideRadio; //是否有侧门-无
    private TextView drivingLicenseTitle; //行驶证示例照片标题
    private SquareCenterImageView drivingLicenseImage; //行驶证示例照片显示框
    private TextView headstockPhotoTitle; //车头照片标题
    private SquareCenterImageView headstockPhotoImage; //车头照片显示框
    private TextView spacePhotoTitle; //车辆内部照片标题
    private SquareCenterImageView spacePhotoImage; //车辆内部照片显示框
    private EditText carOwnerNameEditText; //车主姓名
    private EditText carOwnerPhoneEditText; //车主联系方式
    private EditText drivingLicenseNumEditText; //行驶证号码
    private CheckBox protocolCheckBox; //用户协议复选框
    private TextView protocolTextView; //用户协议文本
    private TextView submitTextView; //提交

    /**
     * Scrolled by createScrollRunnable so that the first failing field comes into view.
     */
    private ScrollView scrollView;
    /**
     * City name from the last successful AddressActivity result. It stays null until such a result
     * arrives and is passed to the detail-address picker.
     */
    private String cityText;

    /**
     * These titles are turned red by validateAndSubmit and turned back to the normal colour by the
     * watchers, radios and pickers once their field is filled.
     */
    private TextView carsNumTitle;
    private TextView carsTypeTitle;
    private TextView permanentAddressTitle;
    private TextView useRangeTitle;
    private TextView loadWeightTitle;
    private TextView innerSizeTitle;
    private TextView tailboardTitle;
    private TextView sideTitle;
    private TextView carOwnerNameTitle;
    private TextView carOwnerPhoneTitle;
    private TextView drivingLicenseNumTitle;
    /**
     * Holds only the three photo titles, in slot order, so setPhotoUploading can reset a title by
     * slot index.
     */
    private List<TextView> titleViews = new ArrayList<>();

    private String vehicleId; //车辆id，为空时为新增
    /**
     * Accumulates the codes and values that are sent on submit. The flags start as -1, and pickers
     * and radios write into it before validateAndSubmit adds the typed text.
     */
    private ModifyCarsContentBean carContent;

    private StaticDataDbUtil dictionaryManager;
    private Dialog usageDialog;
    /**
     * Names shown as cells of the use range grid dialog; usageNameMap is looked up by these same
     * names.
     */
    private List<String> usageList;
    private HashMap<String, String> usageNameMap;
    private ImagePicker photoPicker;
    /**
     * The three photo image views in slot order 0, 1, 2, indexed by setPhotoUrl.
     */
    private List<SquareCenterImageView> photoViews = new ArrayList<>();
    /**
     * Assigned each time showPickerDialog runs and read when the confirm button of that dialog is
     * clicked.
     */
    private SelectCarTypeAndLengthPicker carTypePicker;
    private TextView pageTipsTextView; //页面提示
    /**
     * Created by showLoading and dismissed by clearErrors.
     */
    private ProgressDialog progressDialog;

    //车牌键盘辅助
    private KeyboardHelper plateKeyboardHelper;
    /**
     * Created along with the activity, so posted scroll runnables run on that thread after the
     * current callback has returned.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Returns the same view so that validateAndSubmit can tint a title and pass it to firstNonNull
     * in one expression.
     */
    public TextView tintTitleRed(TextView titleView) {
        titleView.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_red_color));
        return titleView;
    }

    public void tintTitleNormal(TextView titleTextView) {
        titleTextView.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
    }

    /**
     * Keeps the first failing view: a non-null a is returned unchanged. Because the argument is
     * evaluated before the call, every failing title still turns red, even though only the first
     * is kept for the tip dialog and the scroll.
     */
    private View firstNonNull(View a, TextView b) {
        if (a == null) {
            a = b;
        }

        return a;
    }

    /**
     * 添加输入框监视
     */
    private void addInputWatcher(final EditText editText) {
        // Each field gets its own watcher instance. All the guard flags exist in every instance,
        // but only the flag matching this field's id is used, so the watcher's own setText inside
        // afterTextChanged returns early instead of recursing.
        editText.addTextChangedListener(new TextWatcher() {
            //消除触发文字改变两次的问题
            boolean carsNumChanging = false;
            boolean licenseChanging = false;
            boolean lengthChanging = false;
            boolean wideChanging = false;
            boolean heightChanging = false;
            StringBuffer buffer = new StringBuffer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The plate field refreshes the plate keyboard before each edit, and every other
                // field hides it. plateKeyboardHelper is used without a null check here, so
                // onCreate creates it before loadVehicleData lets the presenter set any text.
                if (editText.getId() == R.id.carsNumET) {
                    plateKeyboardHelper.refreshKeyboard();
                } else {
                    plateKeyboardHelper.hideKeyboard();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each case only clears a red tint once its field holds non-whitespace text.
                // Clearing the field does not make the title red again; only validateAndSubmit
                // does that.
                switch (editText.getId()) {
                    case R.id.carsNumET:
                        if (!StringUtil.isBlank(carsNumEditText.getText().toString().trim())) {
                            tintTitleNormal(carsNumTitle);
                        }
                        break;

                    case R.id.loadWeightET:
                        if (!StringUtil.isBlank(loadWeightEditText.getText().toString().trim())) {
                            tintTitleNormal(loadWeightTitle);
                        }
                        break;

                    // The three size fields share one title, so typing in any one of them clears
                    // the tint for all three.
                    case R.id.inputLengthET:
                    case R.id.inputWideET:
                    case R.id.inputHeightET:
                        if (!StringUtil.isBlank(editText.getText().toString().trim())) {
                            tintTitleNormal(innerSizeTitle);
                        }

                        // A lone point typed as the first character is rewritten with a leading
                        // zero, so "." becomes "0.".
                        if (s.length() == 1 && '.' == s.charAt(0)) {
                            editText.setText("0" + s);
                        }

                        break;

                    case R.id.carOwnerNameET:
                        if (!StringUtil.isBlank(carOwnerNameEditText.getText().toString().trim())) {
                            tintTitleNormal(carOwnerNameTitle);
                        }

                        break;

                    case R.id.carOwnerPhoneET:
                        if (!StringUtil.isBlank(carOwnerPhoneEditText.getText().toString().trim())) {
                            tintTitleNormal(carOwnerPhoneTitle);
                        }

                        break;

                    case R.id.drivingLicenseNumET:
                        if (!StringUtil.isBlank(drivingLicenseNumEditText.getText().toString().trim())) {
                            tintTitleNormal(drivingLicenseNumTitle);
                        }

                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text;

                switch (editText.getId()) {
                    case R.id.carsNumET:
                        // Set while this watcher rewrites the text. The nested afterTextChanged
                        // caused by setText sees the flag and returns.
                        if (carsNumChanging) {
                            return;
                        }

                        // 去掉空格
                        text = s.toString();
                        carsNumChanging = true;
                        // Whitespace is removed and the result is capped at 7 characters. For
                        // example, "AB 12345 X9" becomes "AB12345X9" and then "AB12345". Reaching
                        // 7 characters also closes the plate keyboard.
                        String str = StringUtils.deleteWhitespace(text);

                        if (str.length() > 7) {
                            str = str.substring(0, 7);
                        }

                        if (str.length() >= 7 && plateKeyboardHelper != null) {
                            plateKeyboardHelper.hideKeyboard();
                        }

                        editText.setText(str);
                        // setText moves the caret, so it is put back at the end to let typing
                        // continue after the last character.
                        editText.setSelection(editText.length());
                        carsNumChanging = false;
                        break;

                    case R.id.drivingLicenseNumET:
                        if (licenseChanging) {
                            return;
                        }

                        // 去掉空格
                        text = s.toString();
                        licenseChanging = true;
                        str = StringUtils.deleteWhitespace(text);

                        // Licence numbers are capped at 17 characters after whitespace is removed;
                        // if 20 are typed, only the first 17 remain.
                        if (str.length() > 17) {
                            str = str.substring(0, 17);
                        }

                        editText.setText(str);
                        editText.setSelection(editText.length());
                        licenseChanging = false;
                        break;

                    case R.id.inputLengthET:
                        if (lengthChanging) {
                            return;
                        }

                        // The flag is set before formatDecimal calls setText so that the nested
                        // callback returns early. formatDecimal always returns false, which clears
                        // the flag again afterwards. The width and height cases below work the
                        // same way.
                        lengthChanging = true;
                        lengthChanging = formatDecimal(lengthChanging, s, editText);
                        break;

                    case R.id.inputWideET:
                        if (wideChanging) {
                            return;
                        }

                        wideChanging = true;
                        wideChanging = formatDecimal(wideChanging, s, editText);
                        break;

                    case R.id.inputHeightET:
                        if (heightChanging) {
                            return;
                        }

                        heightChanging = true;
                        heightChanging = formatDecimal(heightChanging, s, editText);
                        break;
                }
            }

            /**
             * 2位小数限制
             *
             * @return 始终为false
             */
            private boolean formatDecimal(boolean isChanged, Editable s, EditText editText) {
                LogUtil.logDebug(TAG, "isChanged afterTextChanged:" + isChanged);

                isChanged = false;
                String str = s.toString();

                LogUtil.logDebug(TAG, "str:" + str);

                //限制小数点的位数为2位
                StringBuffer sb = new StringBuffer();
                // Scans from the end for the last point; if more than 2 characters follow it, only
                // the first 2 are kept. For example, in "12.345" the point is at i = 2 with 3
                // characters after it, so the result is "12." plus "34", giving "12.34". Text with
                // no point is left unchanged.
                int k = str.length() - 1;
                int offset2 = 2;

                for (int i = k; i >= 0; i--) {
                    if ('.' == str.charAt(i)) {
                        if (str.length() - 1 - i > offset2) {
                            str = sb.append(str.substring(0, i + 1)).append(str.substring(i + 1, i + 3)).toString();
                        } else {
                            str = sb.append(str.substring(0, i + 1)).append(str.substring(i + 1)).toString();
                        }

                        break;
                    }
                }

                // The text is written back even when it has not changed, which is why the caller's
                // guard flag must be set for the duration of this call.
                editText.setText(str);
                editText.setSelection(editText.length());

                return isChanged;
            }
        });
    }

    /**
     * Maps the id of a tapped or failing view to its tip string. An id with no case leaves tips
     * empty, and no dialog is shown. The dialog closes on a tap on its content layout or outside
     * it.
     */
    private void showTipDialog(View tipsView) {
        String tips = "";

        switch (tipsView.getId()) {
            case R.id.carsNumTitleTV:
                tips = AppUtil.getString2(R.string.select_car_num_tips);
                break;

            case R.id.carsTypeTitleTV:
                tips = AppUtil.getString2(R.string.select_car_type_tips);
                break;

            case R.id.permanentAddressTitleTV:
                tips = AppUtil.getString2(R.string.select_permanent_address_tips);
                break;

            case R.id.carsUseRangeTitleTV:
                tips = AppUtil.getString2(R.string.select_use_range_tips);
                break;

            case R.id.carsLoadWeightTitleTV:
                tips = AppUtil.getString2(R.string.load_weight_tips);
                break;

            case R.id.carsInnerSizeTitleTV:
                tips = AppUtil.getString2(R.string.inner_size_tips);
                break;

            case R.id.carsTailboardTitleTV:
                tips = AppUtil.getString2(R.string.tailboard_tips);
                break;

            case R.id.carsSideTitleTV:
                tips = AppUtil.getString2(R.string.side_tips);
                break;

            case R.id.drivingLicenseTitleTV:
                tips = AppUtil.getString2(R.string.driving_license_photo_tips);
                break;

            case R.id.carHeadstockPhotoTitleTV:
                tips = AppUtil.getString2(R.string.car_headstock_photo_tips);
                break;

            case R.id.carSpacePhotoTitleTV:
                tips = AppUtil.getString2(R.string.car_space_photo_tips);
                break;

            case R.id.carOwnerNameTitleTV:
                tips = AppUtil.getString2(R.string.car_owner_name_tips);
                break;

            case R.id.carOwnerPhoneTitleTV:
                tips = AppUtil.getString2(R.string.car_phone_number_tips);
                break;

            case R.id.drivingLicenseNumTitleTV:
                tips = AppUtil.getString2(R.string.driving_license_num_tips);
                break;

            case R.id.protocolTV:
                tips = AppUtil.getString2(R.string.car_protocol_tips);
                break;
        }

        if (!StringUtil.isBlank(tips)) {
            final Dialog dialog = CommonDialogs.showThemedTipsDialog(this, tips, "", "", "", -1, -1, -1, -1, null, null);
            dialog.findViewById(R.id.commonDialogLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Any focus change on a registered field, whether gaining or losing focus, closes the plate
     * keyboard. The plate field reopens it through its touch listener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        plateKeyboardHelper.hideKeyboard();
        LogUtil.logDebug(TAG, "onFocusChange hideKeyboard");
    }

    /**
     * 窗口可见区域的顶部坐标
     */
    private int getVisibleTop() {
        // Returns the top edge of the window's visible display frame in screen coordinates;
        // createScrollRunnable subtracts it from the offset.
        Rect r = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(r);

        return r.top;
    }

    /**
     * 滚动到指定控件
     */
    public void postScrollHandle(final View editText) {
        // Posting instead of scrolling at once lets validateAndSubmit finish, including showing
        // the tip dialog, before the scroll happens.
        mainHandler.post(createScrollRunnable(editText));
    }

    public Runnable createScrollRunnable(final View editText) {
        return new Runnable() {
            public void run() {
                int[] location = new int[2];
                editText.getLocationOnScreen(location); //控件在窗体的y坐标
                int y = location[1];

                LogUtil.logDebug(TAG, "y:" + y);

                // Worked example: a view at screen y 1500, with a scroll view 1000 pixels high and
                // a visible top of 50, scrolls by 1500 - 1000 - 50 = 450. A view higher on the
                // screen gives a negative offset, which scrolls the content back.
                int scrollYOffset = y - scrollView.getHeight() - getVisibleTop();
                scrollView.scrollBy(0, scrollYOffset);
                mainHandler.removeCallbacks(this);
            }
        };
    }

    /**
     * Closes the progress dialog through clearErrors and shows the saving toast.
     */
    @Override
    public void refreshPhotos() {
        clearErrors();
        AppUtil.showToastRes(R.string.saving);
    }

    /**
     * Starts the photo upload chain. The first slot with a blank id is uploaded with request code
     * 301 plus its index, and the loop stops there. When every slot has an id, reaching the last
     * index submits directly through setPhotoPaths. An empty map does neither.
     */
    @Override
    public void hideLoading() {
        SparseArray<String> array = photoPicker.getPhotoIdMap();

        LogUtil.logDebug(TAG, "submitData photoIdMap:" + array.toString());

        for (int i = 0; i < array.size(); i++) {
            if (StringUtil.isBlank(array.get(i))) {
                photoPicker.uploadPhoto(i, 301 + i);
                break;
            } else if (i == array.size() - 1) {
                setPhotoPaths(array);
            }
        }
    }

    /**
     * Looks up each view of activity_modify_cars and wires clicks to onClick, text watchers
     * through addInputWatcher, and focus changes to onFocusChange. These listeners use
     * plateKeyboardHelper, which onCreate creates right after this call.
     */
    private void bindViews() {
        pageTipsTextView = (TextView) findViewById(R.id.pageTipsTV);
        // The page tip stays hidden until setAuthNoReason receives a non-blank reason.
        pageTipsTextView.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        //车牌号码
        carsNumTitle = (TextView) findViewById(R.id.carsNumTitleTV);
        carsNumEditText = (EditText) findViewById(R.id.carsNumET);
        // Returning true consumes the touch, so the plate field does not get its normal EditText
        // touch handling; the plate keyboard is shown instead.
        carsNumEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.flashKeyboard(v, ModifyCarsActivity.this);
                plateKeyboardHelper.showKeyboard();

                LogUtil.logDebug(TAG, "onTouch");
                return true;
            }
        });

        //车辆类型、车长
        carsTypeTitle = (TextView) findViewById(R.id.carsTypeTitleTV);
        selectCarsTypeTextView = (TextView) findViewById(R.id.selectCarsTypeTV);
        //固定停放地址
        permanentAddressTitle = (TextView) findViewById(R.id.permanentAddressTitleTV);
        selectAddressTextView = (TextView) findViewById(R.id.selectAddressTV);
        detailAddressTextView = (TextView) findViewById(R.id.detailAddressTV);
        //使用范围
        useRangeTitle = (TextView) findViewById(R.id.carsUseRangeTitleTV);
        selectUseRangeTextView = (TextView) findViewById(R.id.selectCarsUseRangeTV);
        //车辆载重
        loadWeightTitle = (TextView) findViewById(R.id.carsLoadWeightTitleTV);
        loadWeightEditText = (EditText) findViewById(R.id.loadWeightET);
        //车辆内部尺寸
        innerSizeTitle = (TextView) findViewById(R.id.carsInnerSizeTitleTV);
        inputLengthEditText = (EditText) findViewById(R.id.inputLengthET);
        inputWideEditText = (EditText) findViewById(R.id.inputWideET);
        inputHeightEditText = (EditText) findViewById(R.id.inputHeightET);
        //尾板
        tailboardTitle = (TextView) findViewById(R.id.carsTailboardTitleTV);
        hasTailboardRadio = (RadioButton) findViewById(R.id.hasTailboardRB);
        withoutTailboardRadio = (RadioButton) findViewById(R.id.withoutTailboardRB);
        //侧门
        sideTitle = (TextView) findViewById(R.id.carsSideTitleTV);
        hasSideRadio = (RadioButton) findViewById(R.id.hasSideRB);
        withoutSideRadio = (RadioButton) findViewById(R.id.withoutSideRB);
        //照片
        RelativeLayout drivingLicenseLayout = (RelativeLayout) findViewById(R.id.drivingLicenseRL);
        RelativeLayout headstockPhotoLayout = (RelativeLayout) findViewById(R.id.carHeadstockPhotoRL);
        RelativeLayout spacePhotoLayout = (RelativeLayout) findViewById(R.id.carSpacePhotoRL);
        drivingLicenseTitle = (TextView) findViewById(R.id.drivingLicenseTitleTV);
        drivingLicenseImage = (SquareCenterImageView) findViewById(R.id.drivingLicenseIV);
        headstockPhotoTitle = (TextView) findViewById(R.id.carHeadstockPhotoTitleTV);
        headstockPhotoImage = (SquareCenterImageView) findViewById(R.id.carHeadstockPhotoIV);
        spacePhotoTitle = (TextView) findViewById(R.id.carSpacePhotoTitleTV);
        spacePhotoImage = (SquareCenterImageView) findViewById(R.id.carSpacePhotoIV);
        // Both lists are filled in slot order 0, 1, 2, matching the photo id map keys and the
        // capture request codes.
        titleViews.add(drivingLicenseTitle);
        titleViews.add(headstockPhotoTitle);
        titleViews.add(spacePhotoTitle);
        photoViews.add(drivingLicenseImage);
        photoViews.add(headstockPhotoImage);
        photoViews.add(spacePhotoImage);

        //车主信息
        carOwnerNameTitle = (TextView) findViewById(R.id.carOwnerNameTitleTV);
        carOwnerPhoneTitle = (TextView) findViewById(R.id.carOwnerPhoneTitleTV);
        drivingLicenseNumTitle = (TextView) findViewById(R.id.drivingLicenseNumTitleTV);
        carOwnerNameEditText = (EditText) findViewById(R.id.carOwnerNameET);
        carOwnerPhoneEditText = (EditText) findViewById(R.id.carOwnerPhoneET);
        drivingLicenseNumEditText = (EditText) findViewById(R.id.drivingLicenseNumET);
        //协议
        protocolCheckBox = (CheckBox) findViewById(R.id.protocolCB);
        protocolTextView = (TextView) findViewById(R.id.protocolTV);
        //提交
        submitTextView = (TextView) findViewById(R.id.submitTV);

        //事件绑定
        protocolTextView.setOnClickListener(this);
        selectCarsTypeTextView.setOnClickListener(this);
        selectAddressTextView.setOnClickListener(this);
        selectUseRangeTextView.setOnClickListener(this);
        detailAddressTextView.setOnClickListener(this);
        drivingLicenseLayout.setOnClickListener(this);
        headstockPhotoLayout.setOnClickListener(this);
        spacePhotoLayout.setOnClickListener(this);
        drivingLicenseImage.setOnClickListener(this);
        headstockPhotoImage.setOnClickListener(this);
        spacePhotoImage.setOnClickListener(this);
        hasTailboardRadio.setOnClickListener(this);
        withoutTailboardRadio.setOnClickListener(this);
        hasSideRadio.setOnClickListener(this);
        withoutSideRadio.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        //输入监听
        addInputWatcher(carsNumEditText);
        addInputWatcher(loadWeightEditText);
        addInputWatcher(inputLengthEditText);
        addInputWatcher(inputWideEditText);
        addInputWatcher(inputHeightEditText);
        addInputWatcher(carOwnerNameEditText);
        addInputWatcher(carOwnerPhoneEditText);
        addInputWatcher(drivingLicenseNumEditText);
        //获取焦点监听
        carsNumEditText.setOnFocusChangeListener(this);
        loadWeightEditText.setOnFocusChangeListener(this);
        inputLengthEditText.setOnFocusChangeListener(this);
        inputWideEditText.setOnFocusChangeListener(this);
        inputHeightEditText.setOnFocusChangeListener(this);
        carOwnerNameEditText.setOnFocusChangeListener(this);
        carOwnerPhoneEditText.setOnFocusChangeListener(this);
        drivingLicenseNumEditText.setOnFocusChangeListener(this);
    }

    /**
     * Checks the fields in page order. Each failure tints its title red, and the first failing
     * view is kept for the tip dialog and the scroll. Only when nothing fails are the trimmed
     * texts copied into carContent and checkNetworkAndPick called. Region ids, type, use range,
     * location and flags were already stored in carContent by their pickers and radios.
     */
    private void validateAndSubmit() {
        String plateNumber = carsNumEditText.getText().toString().trim();
        String carType = selectCarsTypeTextView.getText().toString().trim();
        String addressText = selectAddressTextView.getText().toString().trim();
        String detailAddressText = detailAddressTextView.getText().toString().trim();
        String useRange = selectUseRangeTextView.getText().toString().trim();
        String loadWeight = loadWeightEditText.getText().toString().trim();
        String length = inputLengthEditText.getText().toString().trim();
        String wide = inputWideEditText.getText().toString().trim();
        String height = inputHeightEditText.getText().toString().trim();
        String ownerName = carOwnerNameEditText.getText().toString().trim();
        String ownerPhone = carOwnerPhoneEditText.getText().toString().trim();
        String licenseId = drivingLicenseNumEditText.getText().toString().trim();
        View firstTip = null;

        if (StringUtil.isBlank(plateNumber)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(carsNumTitle));
        }

        if (StringUtil.isBlank(carType)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(carsTypeTitle));
        }

        // The fixed address needs both the region and the detail address; a blank in either tints
        // the same title.
        if (StringUtil.isBlank(addressText) || StringUtil.isBlank(detailAddressText)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(permanentAddressTitle));
        }

        if (StringUtil.isBlank(useRange)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(useRangeTitle));
        }

        if (StringUtil.isBlank(loadWeight)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(loadWeightTitle));
        }

        if (StringUtil.isBlank(length) || StringUtil.isBlank(wide) || StringUtil.isBlank(height)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(innerSizeTitle));
        }

        // -1 is the unset value set in onCreate. A radio click or a presenter setter replaces it
        // with 1 or 0.
        if ("-1".equals(carContent.getIsTail())) {
            firstTip = firstNonNull(firstTip, tintTitleRed(tailboardTitle));
        }

        if ("-1".equals(carContent.getIsSideDoor())) {
            firstTip = firstNonNull(firstTip, tintTitleRed(sideTitle));
        }

        SparseArray<String> photoIdMap = photoPicker.getPhotoIdMap();

        // A photo slot passes if it has either an id in the picker's map or an image already drawn
        // in its view, for example one loaded by setPhotoUrl.
        if (StringUtil.isBlank(photoIdMap.get(0)) && drivingLicenseImage.getDrawable() == null) {
            firstTip = firstNonNull(firstTip, tintTitleRed(drivingLicenseTitle));
        }

        if (StringUtil.isBlank(photoIdMap.get(1)) && headstockPhotoImage.getDrawable() == null) {
            firstTip = firstNonNull(firstTip, tintTitleRed(headstockPhotoTitle));
        }

        if (StringUtil.isBlank(photoIdMap.get(2)) && spacePhotoImage.getDrawable() == null) {
            firstTip = firstNonNull(firstTip, tintTitleRed(spacePhotoTitle));
        }

        // A blank name fails, and so does a name that ValidateUtil.containsIllegalChars rejects.
        // The phone check below works the same way with ValidateUtil.isPhoneNumber.
        if (StringUtil.isBlank(ownerName) || !StringUtil.isBlank(ownerName) && ValidateUtil.containsIllegalChars(ownerName)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(carOwnerNameTitle));
        }

        if (StringUtil.isBlank(ownerPhone) || !StringUtil.isBlank(ownerPhone) && !ValidateUtil.isPhoneNumber(ownerPhone)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(carOwnerPhoneTitle));
        }

        if (StringUtil.isBlank(licenseId)) {
            firstTip = firstNonNull(firstTip, tintTitleRed(drivingLicenseNumTitle));
        }

        // The protocol has no title to tint, so the protocol text itself becomes the target and
        // the protocol tip is shown for it.
        if (!protocolCheckBox.isChecked()) {
            firstTip = firstNonNull(firstTip, protocolTextView);
        }

        if (firstTip != null) {
            showTipDialog(firstTip);
            postScrollHandle(firstTip);

            return;
        }

        // Only values typed into fields are copied here. The detail address text is stored as
        // vehicleAddress; the region ids and coordinates were set earlier.
        carContent.setPlateNumber(plateNumber);
        carContent.setVehicleAddress(detailAddressText);
        carContent.setActualWeight(loadWeight);
        carContent.setLengthSize(length);
        carContent.setWidthSize(wide);
        carContent.setHeightSize(height);
        carContent.setVehicleOwnName(ownerName);
        carContent.setVehicleOwnBill(ownerPhone);
        carContent.setIdCode(licenseId);
        //提交数据
        ((ModifyCarsPresenter) presenter).checkNetworkAndPick();
    }

    /**
     * 显示车辆使用范围选择网格选择对话框
     */
    private void showUsageDialog() {
        // Tapping a cell toggles it. A blank entry stores the cell text, and a filled one is
        // removed. Selection state lives in the dialog's grid adapter.
        usageDialog = CommonDialogs.showGridDialog(this, usageList,
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The map is read from the adapter on every tap, so it reflects cells toggled
                    // earlier while this dialog is open.
                    Map<Integer, String> usageSelectTextMap = getUsageMap();
                    String selectName = usageSelectTextMap.get(position);
                    String selectText = usageList.get(position);

                    if (StringUtil.isBlank(selectName)) {
                        usageSelectTextMap.put(position, selectText);
                    } else {
                        usageSelectTextMap.remove(position);
                    }

                    LogUtil.logDebug(TAG, "usageSelectTextMap:" + usageSelectTextMap.toString());

                    // Redraws the grid so the toggled cell shows its new state.
                    getUsageAdapter().notifyDataSetChanged();
                }
            },
            AppUtil.getString2(R.string.confirm), AppUtil.getString2(R.string.cancel)
            , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usageDialog.dismiss();
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<Integer, String> usageSelectTextMap = getUsageMap();

                    // An empty map means no cell is selected.
                    if(usageSelectTextMap.size() == 0){
                        AppUtil.showToast(getString(R.string.please_select));
                    } else {
                        // Each selected cell's text is looked up in usageNameMap. The looked-up
                        // values, joined with commas, go into carContent's use range, and the cell
                        // texts, joined the same way, are shown. For example, cells T1 and T2 with
                        // map values C1 and C2 give "C1,C2" stored and "T1,T2" shown, in the map's
                        // iteration order.
                        StringBuilder tempUsageRealName = new StringBuilder();
                        StringBuilder tempUsageName = new StringBuilder();

                        //多个使用范围,以','拼接
                        for (Map.Entry<Integer, String> entry : usageSelectTextMap.entrySet()) {
                            String realName = entry.getValue();
                            String name = usageNameMap.get(realName);
                            tempUsageRealName.append(name).append(",");
                            tempUsageName.append(realName).append(",");
                        }

                        LogUtil.logDebug(TAG, "tempUsageName:" + tempUsageName.substring(0, tempUsageName.length() - 1));
                        LogUtil.logDebug(TAG, "tempUsageName:" + tempUsageRealName.substring(0, tempUsageRealName.length() - 1));

                        // substring drops the trailing comma. The map is not empty at this point,
                        // so each builder ends with exactly one trailing comma.
                        carContent.setUseRange(tempUsageRealName.substring(0, tempUsageRealName.length() - 1));
                        selectUseRangeTextView.setText(tempUsageName.substring(0, tempUsageName.length() - 1));
                        usageDialog.dismiss();
                        tintTitleNormal(useRangeTitle);
                    }
                }
            });
    }

    /**
     * Works only while usageDialog exists, because both helpers reach the adapter through the
     * dialog's gridView.
     */
    private Map<Integer, String> getUsageMap() {
        return getUsageAdapter().getSelectedMap();
    }

    private GridAdapter getUsageAdapter() {
        GridView dialogGridView = (GridView) usageDialog.findViewById(R.id.gridView);
        GridAdapter usageAdapter = ((GridAdapter) dialogGridView.getAdapter());

        return usageAdapter;
    }

    /**
     * The order of steps matters. carContent and the dictionary data exist before the views are
     * bound, plateKeyboardHelper needs carsNumEditText from bindViews, and loadVehicleData comes
     * last because the presenter's setters write into views whose watchers use the helper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_modify_cars);
        setupTitleBar(0, this, getString(R.string.modify_cars_title), "", null);

        carContent = new ModifyCarsContentBean();
        // -1 marks the tail and side door flags as not yet chosen, and validateAndSubmit rejects
        // that value.
        carContent.setIsTail("-1");
        carContent.setIsSideDoor("-1");

        //车辆使用范围取值数据
        dictionaryManager = StaticDataDbUtil.getInstance(this);
        // Both the names and the map come from the same dictionary code, so every cell name can be
        // looked up in usageNameMap when the dialog is confirmed.
        usageList = new ArrayList<>(dictionaryManager.getCodeNameList("4"));
        usageNameMap = dictionaryManager.getCodeNameValueMap("4");
        photoPicker = new ImagePicker(this, this, this);

        bindViews();

        plateKeyboardHelper = new KeyboardHelper(this, carsNumEditText);
        //从详情修改获取车辆ID
        loadVehicleData();
    }

    /**
     * Without extras, the presenter fills in a default owner for a new vehicle. With extras, a
     * non-blank vechicle_id loads that vehicle and relabels the submit button as resubmit. A blank
     * id leaves vehicleId empty, so the page stays as a new entry.
     */
    private void loadVehicleData() {
        Bundle bundle = getIntent().getExtras();

        if (null == bundle) {
            ((ModifyCarsPresenter) presenter).setDefaultOwner();
        } else {
            vehicleId = bundle.getString("vechicle_id", "");

            if (!StringUtil.isBlank(vehicleId)) {
                ((ModifyCarsPresenter) presenter).loadCarById(vehicleId);
                submitTextView.setText(AppUtil.getString2(R.string.resubmit));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen region replaces any earlier one. Its names are shown joined together, the
        // presenter converts them to ids, and the detail address is cleared because it belonged to
        // the previous region.
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK) {
            //获取选中的地址
            CityAddressCommonBean bean = (CityAddressCommonBean) data.getSerializableExtra("resultAddressBean");

            String province = bean.getProvinceText();
            cityText = bean.getCityText();
            String county = bean.getCountyText();

            selectAddressTextView.setText(province + cityText + county);

            String provinceId = ((ModifyCarsPresenter) presenter).getProvinceName(province);
            String cityId = ((ModifyCarsPresenter) presenter).getCityName(cityText);
            // The county id is looked up within the city, so cityId must be resolved first.
            String countyId = ((ModifyCarsPresenter) presenter).getDistrictName(cityId, county);
            carContent.setProvinceId(provinceId);
            carContent.setCityId(cityId);
            carContent.setCountyId(countyId);
            tintTitleNormal(permanentAddressTitle);
            detailAddressTextView.setText("");
        } else if (requestCode == REQUEST_LOCATION_CODE && resultCode == RESULT_OK){
            String latitude = data.getStringExtra("latitude");
            String longitude = data.getStringExtra("longitude");
            String address = data.getStringExtra("detail_address");
            detailAddressTextView.setText(address);
            carContent.setLatitude(latitude);
            carContent.setLongitude(longitude);
            tintTitleNormal(permanentAddressTitle);
        } else {
            //拍摄照片
            switch (requestCode) {
                // Both switches run for every result that is not a successful address or location
                // result. The result code is not passed to photoPicker; each slot passes its
                // capture code and select code together with its image view.
                case REQUEST_TAKE_PHOTO_CODE:
                    photoPicker.restoreCapturedPhoto(REQUEST_TAKE_PHOTO_CODE, REQUEST_SELECT_PHOTO_CODE, drivingLicenseImage);
                    break;

                case REQUEST_TAKE_PHOTO_CODE2:
                    photoPicker.restoreCapturedPhoto(REQUEST_TAKE_PHOTO_CODE2, REQUEST_SELECT_PHOTO_CODE2, headstockPhotoImage);
                    break;

                case REQUEST_TAKE_PHOTO_CODE3:
                    photoPicker.restoreCapturedPhoto(REQUEST_TAKE_PHOTO_CODE3, REQUEST_SELECT_PHOTO_CODE3, spacePhotoImage);
                    break;
            }

            //选择照片
            switch (requestCode) {
                // Select results hand the picker's Intent to photoPicker along with the slot's
                // matching capture code.
                case REQUEST_SELECT_PHOTO_CODE:
                    photoPicker.handleSelectResult(data, REQUEST_TAKE_PHOTO_CODE, REQUEST_SELECT_PHOTO_CODE, drivingLicenseImage);
                    break;

                case REQUEST_SELECT_PHOTO_CODE2:
                    photoPicker.handleSelectResult(data, REQUEST_TAKE_PHOTO_CODE2, REQUEST_SELECT_PHOTO_CODE2, headstockPhotoImage);
                    break;

                case REQUEST_SELECT_PHOTO_CODE3:
                    photoPicker.handleSelectResult(data, REQUEST_TAKE_PHOTO_CODE3, REQUEST_SELECT_PHOTO_CODE3, spacePhotoImage);
                    break;
            }
        }
    }

    /**
     * Handles the clicks registered in bindViews and showPickerDialog, plus leftLL, which finishes
     * the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;

            case R.id.drivingLicenseRL:
                // Each photo layout passes its own number, 111, 112 or 113, together with that
                // slot's capture and select codes.
                photoPicker.checkCameraPermission(111, REQUEST_TAKE_PHOTO_CODE, REQUEST_SELECT_PHOTO_CODE);
                break;

            case R.id.protocolTV:
                // The protocol page URL is read from the CAROWNER_URL system config entry.
                SystemConfigDbUtil systemConfigDbUtil = SystemConfigDbUtil.getInstance(this);
                String url = systemConfigDbUtil.getCfgValueByName("CAROWNER_URL");

                Intent intent = new Intent(this, WebViewDetailActivity.class);
                intent.putExtra("title", AppUtil.getString2(R.string.protocol));
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.selectAddressTV:
                //初始化地址选择
                Intent addressIntent = new Intent(this, AddressActivity.class);
                addressIntent.putExtra("isNoCountyAddress", false);
                addressIntent.putExtra("cityNecessary", true);
                addressIntent.putExtra("countyNecessary", true);
                addressIntent.putExtra("netCommonAddress", false);
                addressIntent.putExtra("noCommonAddress", true);
                addressIntent.putExtra("isSecondaryDestination", false);
                startActivityForResult(addressIntent, REQUEST_ADDRESS_CODE);
                break;

            case R.id.detailAddressTV:
                // The detail picker gets the shown region text and cityText. cityText is still
                // null if no region was picked in this session, for example when a loaded
                // vehicle's region was set through setRegionName.
                String selectRegion = selectAddressTextView.getText().toString().trim();
                //详细地址选择
                Intent detailAddressIntent = new Intent(this, SelectDetailAddressActivity.class);
                detailAddressIntent.putExtra("addressText", selectRegion);
                detailAddressIntent.putExtra("cityText", cityText);
                startActivityForResult(detailAddressIntent, REQUEST_LOCATION_CODE);
                break;

            case R.id.selectCarsTypeTV:
                ((ModifyCarsPresenter) presenter).showCarTypePicker();
                break;

            case R.id.selectCarsUseRangeTV:
                usageList.size();
                showUsageDialog();
                break;

            // Radio clicks set the flag directly, 1 for with and 0 for without, replacing the
            // unset -1.
            case R.id.hasTailboardRB:
                carContent.setIsTail("1");
                tintTitleNormal(tailboardTitle);
                break;

            case R.id.withoutTailboardRB:
                carContent.setIsTail("0");
                tintTitleNormal(tailboardTitle);
                break;

            case R.id.hasSideRB:
                carContent.setIsSideDoor("1");
                tintTitleNormal(sideTitle);
                break;

            case R.id.withoutSideRB:
                carContent.setIsSideDoor("0");
                tintTitleNormal(sideTitle);
                break;

            case R.id.carHeadstockPhotoRL:
                photoPicker.checkCameraPermission(112, REQUEST_TAKE_PHOTO_CODE2, REQUEST_SELECT_PHOTO_CODE2);
                break;

            case R.id.carSpacePhotoRL:
                photoPicker.checkCameraPermission(113, REQUEST_TAKE_PHOTO_CODE3, REQUEST_SELECT_PHOTO_CODE3);
                break;

            case R.id.drivingLicenseIV:
                // Tapping an image view goes to onPhotoClick with the same codes as its layout.
                photoPicker.onPhotoClick(drivingLicenseImage, REQUEST_TAKE_PHOTO_CODE, REQUEST_SELECT_PHOTO_CODE, "");
                break;

            case R.id.carHeadstockPhotoIV:
                photoPicker.onPhotoClick(headstockPhotoImage, REQUEST_TAKE_PHOTO_CODE2, REQUEST_SELECT_PHOTO_CODE2, "");
                break;

            case R.id.carSpacePhotoIV:
                photoPicker.onPhotoClick(spacePhotoImage, REQUEST_TAKE_PHOTO_CODE3, REQUEST_SELECT_PHOTO_CODE3, "");
                break;

            case R.id.submitTV:
                validateAndSubmit();
                break;

            case R.id.carTypeCancelTV:
                ((ModifyCarsPresenter) presenter).dismissCarTypePicker();
                break;

            // The picker returns display strings. carTypeValuesMap and carLengthValuesMap turn the
            // selected type and length strings into the values stored in carContent.
            case R.id.carTypeConfirmTV:
                tintTitleNormal(carsTypeTitle);

                String carTypeAndSizeText = carTypePicker.getSelectedCarTypeAndLengthStr();
                selectCarsTypeTextView.setText(carTypeAndSizeText);
                ((ModifyCarsPresenter) presenter).dismissCarTypePicker();

                Map<String, String> carTypeValuesMap = carTypePicker.getCarTypeMapValue();
                Map<String, String> carLengthValuesMap = carTypePicker.getCarLengthMapValue();

                carContent.setVehicleType(carTypeValuesMap.get(carTypePicker.getSelectedCarTypeStr()));
                carContent.setVehicleModel(carLengthValuesMap.get(carTypePicker.getSelectedCarLengthStr()));

                break;
        }
    }

    /**
     * The text goes through the plate watcher, so loaded numbers are also stripped of whitespace
     * and capped at 7 characters.
     */
    @Override
    public void setPlateNumber(String plateNumber) {
        carsNumEditText.setText(plateNumber);
    }

    /**
     * A blank reason hides the page tip; any other reason shows it.
     */
    @Override
    public void setAuthNoReason(String authNoReason) {
        if (!StringUtil.isBlank(authNoReason)) {
            pageTipsTextView.setVisibility(View.VISIBLE);
            pageTipsTextView.setText(authNoReason);
        } else {
            pageTipsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores only the ids; setRegionName sets the shown text separately.
     */
    @Override
    public void setRegion(String provinceId, String cityId, String countyId) {
        carContent.setProvinceId(provinceId);
        carContent.setCityId(cityId);
        carContent.setCountyId(countyId);
    }

    @Override
    public void setRegionName(String regionName) {
        selectAddressTextView.setText(regionName);
    }

    @Override
    public void setAddress(String address) {
        detailAddressTextView.setText(address);
    }

    /**
     * Keeps the stored value and the shown text apart, as the use range dialog does;
     * setUseRangeName sets the text.
     */
    @Override
    public void setUseRange(String useRange) {
        carContent.setUseRange(useRange);
    }

    @Override
    public void setUseRangeName(String useName) {
        selectUseRangeTextView.setText(useName);
    }

    @Override
    public void setWeight(String weight) {
        loadWeightEditText.setText(weight);
    }

    /**
     * Each setText passes through formatDecimal, so loaded sizes are also cut to two decimal
     * places.
     */
    @Override
    public void setSize(String length, String width, String height) {
        inputLengthEditText.setText(length);
        inputWideEditText.setText(width);
        inputHeightEditText.setText(height);
    }

    /**
     * A checked radio sets the flag to "1" and clears the error tint (the presenter also calls the
     * other radio's setter with false, which must not overwrite it). The three setters below
     * follow the same pattern with their own values.
     */
    @Override
    public void setTailYes(boolean isChecked) {
        hasTailboardRadio.setChecked(isChecked);
        if (isChecked) {
            carContent.setIsTail("1");
        }
        tintTitleNormal(tailboardTitle);
    }

    @Override
    public void setTailNo(boolean isChecked) {
        withoutTailboardRadio.setChecked(isChecked);
        if (isChecked) {
            carContent.setIsTail("0");
        }
        tintTitleNormal(tailboardTitle);
    }

    @Override
    public void setSideDoorYes(boolean isChecked) {
        hasSideRadio.setChecked(isChecked);
        if (isChecked) {
            carContent.setIsSideDoor("1");
        }
        tintTitleNormal(sideTitle);
    }

    @Override
    public void setSideDoorNo(boolean isChecked) {
        withoutSideRadio.setChecked(isChecked);
        if (isChecked) {
            carContent.setIsSideDoor("0");
        }
        tintTitleNormal(sideTitle);
    }

    @Override
    public void setOwnerName(String ownerName) {
        carOwnerNameEditText.setText(ownerName);
    }

    @Override
    public void setOwnerBill(String ownerBill) {
        carOwnerPhoneEditText.setText(ownerBill);
    }

    @Override
    public void setIdCode(String idCode) {
        // The text passes through the licence watcher, so a loaded number is capped at 17
        // characters.
        drivingLicenseNumEditText.setText(idCode);
    }

    /**
     * Stores the codes only; setCarTypeName sets the shown text.
     */
    @Override
    public void setVehicleType(String vType) {
        carContent.setVehicleType(vType);
    }

    @Override
    public void setVehicleModel(String vModel) {
        carContent.setVehicleModel(vModel);
    }

    /**
     * Writes the same fields as a successful REQUEST_LOCATION_CODE result.
     */
    @Override
    public void setLocation(String latitude, String longitude) {
        carContent.setLatitude(latitude);
        carContent.setLongitude(longitude);
    }

    @Override
    public void setCarTypeName(String carTypeName) {
        selectCarsTypeTextView.setText(carTypeName);
    }

    /**
     * Keeps the dialog's SelectCarTypeAndLengthPicker for the confirm click and routes its cancel
     * and confirm buttons to onClick.
     */
    @Override
    public void showPickerDialog(LayoutDialog dialog) {
        carTypePicker = (SelectCarTypeAndLengthPicker) dialog.findViewById(R.id.carTypePicker);

        View view = dialog.getContentView();
        TextView cancelTextView = (TextView) view.findViewById(R.id.carTypeCancelTV);
        TextView confirmTextView = (TextView) view.findViewById(R.id.carTypeConfirmTV);

        cancelTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    /**
     * Tapping the error image dismisses the dialog and retries loadCarById with the same
     * vehicleId.
     */
    @Override
    public void showLoadingDialog(LayoutDialog dialog) {
        ImageView errorImageView = (ImageView) dialog.getContentView().findViewById(R.id.detailIV);
        errorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //错误加载数据重试
                ((ModifyCarsPresenter) presenter).dismissLoadingDialog(false);
                ((ModifyCarsPresenter) presenter).loadCarById(vehicleId);
            }
        });
    }

    /**
     * ProgressDialog.show already displays the dialog, and it can be cancelled by the user.
     * clearErrors dismisses it.
     */
    @Override
    public void showLoading() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.saving));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Only dismisses the progress dialog; a null or hidden dialog is left as it is.
     */
    @Override
    public void clearErrors() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finishView() {
        finish();
    }

    /**
     * Provides a fresh map with a blank id for each of slots 0, 1 and 2. A blank entry means the
     * slot has no uploaded id, which validateAndSubmit, hideLoading and photoHandler all test for.
     */
    @Override
    public SparseArray<String> getPhotoIdMap() {
        SparseArray<String> photoIdMap = new SparseArray<>();
        photoIdMap.put(0, "");
        photoIdMap.put(1, "");
        photoIdMap.put(2, "");

        return photoIdMap;
    }

    /**
     * Hands the slot index and both paths to photoPicker.applyPhotoUrl.
     */
    @Override
    public void setImage(int index, String path, String imagePath) {
        photoPicker.applyPhotoUrl(index, path, imagePath);
    }

    /**
     * Blank URLs are skipped. Otherwise Picasso loads the image fitted to the slot's view, which
     * then counts as present in validateAndSubmit.
     */
    @Override
    public void setPhotoUrl(int index, String url) {
        if (!StringUtil.isBlank(url) ) {
            Picasso.with(this).load(url).fit().into(photoViews.get(index));
        }
    }

    /**
     * Resets the slot's photo title to the normal colour.
     */
    @Override
    public void setPhotoUploading(int index) {
        tintTitleNormal(titleViews.get(index));
    }

    @Override
    public void setPhotoUploaded(int index, boolean uploaded) {
        // true: an upload of the submit chain (hideLoading) finished; photoHandler uploads the
        // next slot without an id or saves.
        if (uploaded) {
            photoHandler.sendEmptyMessage(index);
        }
    }

    @Override
    public void hideUploadProgress(int index) {
    }

    /**
     * The last step of the submit chain: the ids for slots 0, 1 and 2 become the licence, head and
     * tail images, and the bean goes to submitCarInfo along with vehicleId.
     */
    @Override
    public void setPhotoPaths(SparseArray<String> photoIds) {
        carContent.setIdImg(photoIds.get(0));
        carContent.setVehicleHeadImg(photoIds.get(1));
        carContent.setVehicleTailImg(photoIds.get(2));
        //提交数据
        ((ModifyCarsPresenter) presenter).submitCarInfo(carContent, vehicleId);
    }

    /**
     * Called by MvpActivity to obtain the presenter that the casts in this class rely on.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Protected, so a subclass can override it to supply a different ModifyCarsPresenter.
     */
    protected ModifyCarsPresenter buildPresenter() {
        return new ModifyCarsPresenter(this,this);
    }

    /**
     * Continues the upload chain, where msg.what is the slot that just finished. Each case uploads
     * the next later slot that still has a blank id, using 302 or 303, or submits through
     * setPhotoPaths when none remains. For example, after slot 0 finishes, with slot 1 holding an
     * id and slot 2 blank, slot 2 is uploaded with 303.
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The map is read fresh for each message rather than reused from hideLoading.
            SparseArray<String> photoIdMap = photoPicker.getPhotoIdMap();

            switch (msg.what) {
                case 0:
                    if (StringUtil.isBlank(photoIdMap.get(1))) {
                        photoPicker.uploadPhoto(1, 302);
                    } else if (StringUtil.isBlank(photoIdMap.get(2))) {
                        photoPicker.uploadPhoto(2, 303);
                    } else {
                        setPhotoPaths(photoIdMap);
                    }

                    break;

                case 1:
                    if (StringUtil.isBlank(photoIdMap.get(2))) {
                        photoPicker.uploadPhoto(2, 303);
                    } else {
                        setPhotoPaths(photoIdMap);
                    }

                    break;

                case 2:
                    setPhotoPaths(photoIdMap);
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
