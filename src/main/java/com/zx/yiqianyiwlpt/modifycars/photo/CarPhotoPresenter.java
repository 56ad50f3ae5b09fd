/*
 * Shows one stored vehicle record read-only: loadCarById asks CarQueryRequester for it, and the
 * result comes back to onCarLoaded or onLoadFailed. onCarLoaded turns the record into display
 * strings, sets the owner fields and passes three photo URLs to loadPhoto. loadPhoto shows each
 * photo at once, checks its URL on a background thread and tells the view when the URL is
 * reachable. The URLs are kept in photoPaths by index so that onPhotoClick can later open the
 * image detail screen. A failed load creates a dialog that is kept in loadingDialog until
 * dismissLoading closes it.
 */
package com.zx.yiqianyiwlpt.modifycars.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.ui.picture.SpaceImageDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

/**
 * <pre>
 *  功能描述：运力查看主持层
 * </pre>
 */
public class CarPhotoPresenter extends BasePresenter<CarPhotoView> implements CarPhotoCallback{

    private static final String TAG;
    private final Activity activity;
    /**
     * Indexes 0, 1 and 2 hold the URLs from getIdImgPicFullUrl, getVehicleHeadImgPicFullUrl and
     * getVehicleTailImgPicFullUrl; an index stays unset when its URL is blank.
     */
    private final SparseArray<String> photoPaths;
    /**
     * Set by onLoadFailed and closed by dismissLoading; null until a load has failed.
     */
    private LayoutDialog loadingDialog;
    private final CarQueryRequester requester;

    static {
        TAG = "com.zx.yiqianyiwlpt.g.e.b.b.b";
    }

    public CarPhotoPresenter(Activity activity, CarPhotoView view) {
        attachView(view);
        this.activity = activity;
        requester = new CarQueryRequester(activity,this);
        photoPaths = new SparseArray<>();
    }

    /**
     * Unlike the edit screen, type and model are joined with a space, and weight and size carry
     * unit strings.
     */
    @Override
    public void  onCarLoaded(ModifyCarsContentBean cars) {
        if (view != null) {
            view.setRejectReason(cars.getAuthNoReason());//审核未通过原因

            StringBuilder buffer = new StringBuilder();
            String plateNumber = cars.getPlateNumber();//车牌号
            view.setPlateNumber(plateNumber);

            String vehicleTypeName = cars.getVehicleTypeName();//车辆类型
            String vehicleModelName = cars.getVehicleModelName();//车型
            buffer.append(vehicleTypeName);
            buffer.append(" ");
            buffer.append(vehicleModelName);
            view.setVehicleTypeModel(buffer.toString());

            String provinceName = cars.getProvinceName();//省
            String cityName = cars.getCityName();//市
            String countyName = cars.getCountyName();//区县
            String vehicleAddress = cars.getVehicleAddress();//详细地址
            buffer.delete(0, buffer.length());
            buffer.append(provinceName);
            buffer.append(cityName);
            buffer.append(countyName);
            view.setLocation(buffer.toString());

            view.setDetailAddress(vehicleAddress);

            String useRangeName = cars.getUseRangeName();//经营区域
            view.setUseRange(useRangeName);

            String actualWeight = cars.getActualWeight();//载重
            buffer.delete(0, buffer.length());
            // The weight_unit string is appended, so a weight of 10 becomes 10 followed by that
            // unit.
            buffer.append(actualWeight);
            buffer.append(activity.getString(R.string.weight_unit));
            view.setWeight(buffer.toString());

            String lengthSize = cars.getLengthSize();//长
            String widthSize = cars.getWidthSize();//宽
            String heightSize = cars.getHeightSize();//高
            buffer.delete(0, buffer.length());
            // The dimensions are joined by R.string.X, and then the length unit follows. Length 4,
            // width 2 and height 2 give 4, X, 2, X, 2, then the unit.
            buffer.append(lengthSize);
            buffer.append(activity.getString(R.string.X));
            buffer.append(widthSize);
            buffer.append(activity.getString(R.string.X));
            buffer.append(heightSize);
            buffer.append(activity.getString(R.string.length_unit));
            view.setSize(buffer.toString());

            String isTailName = cars.getIsTail();//挂车
            // As on the edit screen, 1 selects yes and 0 selects no; any other value leaves both
            // options untouched.
            if ("1".equals(isTailName)) {
                view.setTailChecked(true);
                view.setTailUnchecked(false);
            } else if ("0".equals(isTailName)) {
                view.setTailChecked(false);
                view.setTailUnchecked(true);
            }
            String isSideDoorName = cars.getIsSideDoor();//侧门
            if ("1".equals(isSideDoorName)) {
                view.setSideDoorChecked(true);
                view.setSideDoorUnchecked(false);
            } else if ("0".equals(isSideDoorName)) {
                view.setSideDoorChecked(false);
                view.setSideDoorUnchecked(true);
            }

            // These indexes are the keys used in photoPaths and the values passed to showPhoto and
            // onPhotoLoaded.
            loadPhoto(0, cars.getIdImgPicFullUrl());
            loadPhoto(1, cars.getVehicleHeadImgPicFullUrl());
            loadPhoto(2, cars.getVehicleTailImgPicFullUrl());

            String vehicleOwnName = cars.getVehicleOwnName();//车辆所有权人
            view.setOwnerName(vehicleOwnName);

            String vehicleOwnBill = cars.getVehicleOwnBill();//行驶证号码
            view.setOwnerBill(vehicleOwnBill);

            String idCode = cars.getIdCode();//身份证
            view.setIdCode(idCode);
        }
    }

    /**
     * Called only from onCarLoaded after its view null check, which is why showPhoto below calls
     * the view directly.
     */
    private void loadPhoto(final int index, final String path) {
        // A blank URL is neither shown nor stored, so a later click on that index finds no path.
        if (StringUtil.isBlank(path)) {
            return;
        }
        // 后台检查图片地址，可用时在主线程通知视图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An unreachable URL gets no further call, and the view keeps whatever showPhoto
                // did.
                if (FileUtil.isUrlReachable(path)) {
                    AppUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.logDebug(TAG,"index:"+index);
                            // The view is read again at this later time, so it is checked for null
                            // again.
                            if (view != null) {
                                view.onPhotoLoaded(index);
                            }
                        }
                    });
                }
            }
        }).start();
        // showPhoto runs without waiting for the reachability check, and the path is stored even
        // if that check later fails.
        view.showPhoto(index, path);
        photoPaths.put(index, path);
    }

    /**
     * Opens the detail screen only when the image view already has a drawable and a non-blank URL
     * is stored for that index.
     */
    public void onPhotoClick(SquareCenterImageView imageView, int index) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            String path = photoPaths.get(index);
            if (!StringUtil.isBlank(path)) {
                openPhotoDetail(path);
            }
        }
    }

    public void openPhotoDetail(String path) {
        Intent intent = new Intent(activity,
                SpaceImageDetailActivity.class);
        LogUtil.logDebug(TAG, "pictruePath:" + path);
        intent.putExtra("pictureUrl", path);
        activity.startActivity(intent);
        // Passing 0 for both animations turns off the activity transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Does nothing when no dialog exists or it is not showing; otherwise it passes isNormal to
     * setCancelFlag before dismissing.
     */
    public void dismissLoading(boolean isNormal) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setCancelFlag(isNormal);
            loadingDialog.dismiss();
        }
    }

    /**
     * Each failure creates a new dialog and replaces the reference, so dismissLoading can close
     * only the latest one.
     */
    @Override
    public void onLoadFailed() {
        if (view != null) {
            loadingDialog = CommonDialogs.showLoadingDialog(activity);
            view.showLoadingDialog(loadingDialog);
        }
    }

    /**
     * The result comes back through onCarLoaded or onLoadFailed, not as a return value.
     */
    public void loadCarById(String vehicleId) {
        requester.queryCarById(vehicleId);
    }
}
