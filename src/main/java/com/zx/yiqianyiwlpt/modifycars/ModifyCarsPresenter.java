/*
 * Connects the vehicle edit screen to ModifyCarsModel: the screen calls submitCarInfo or
 * loadCarById, the model runs the request, and results come back through the ModifyCarsCallback
 * methods this class implements, which write into the attached view. It also looks up region names
 * and ids through the CityDataDao and CityCodeUtil singletons. It opens loading and picker dialogs
 * and keeps their references so they can be dismissed later. Each callback method checks that a
 * view is attached before touching it.
 */
package com.zx.yiqianyiwlpt.modifycars;

import android.app.Activity;

import com.amap.api.maps.model.LatLng;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.database.CityDataDao;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.city.CityCodeUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.map.gaode.CoordinateConverter2;
import com.zx.yiqianyiwlpt.utils.net.NetworkUtil;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

/**
 * modifyPage的MVP设置
 */
public class ModifyCarsPresenter extends BasePresenter<ModifyCarsView> implements ModifyCarsCallback {

    /**
     * Log tag for the two debug messages in this class.
     */
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.d.d";

    private final Activity activity;
    private final CityDataDao sysDictManager;
    private final CityCodeUtil areaManager;
    private final ModifyCarsModel carModel;

    /**
     * Replaced on each showLoadingDialog call, so dismissLoadingDialog acts only on the latest
     * one.
     */
    private LayoutDialog loadingDialog;
    /**
     * Set by showCarTypePicker and closed by dismissCarTypePicker; null until the picker is first
     * shown, which dismissDialog tolerates.
     */
    private LayoutDialog carTypePicker;

    /**
     * The view is attached first; the model gets this presenter as its callback, so its results
     * land in the callback methods below.
     */
    public ModifyCarsPresenter(Activity activity, ModifyCarsView modifyView) {
        attachView(modifyView);
        this.activity = activity;
        sysDictManager = CityDataDao.getInstance(activity);
        areaManager = CityCodeUtil.getInstance();
        carModel = new ModifyCarsModel(activity, this);
    }

    /**
     * Looks the key up in the SYS_PROVINCE map from the dictionary; String.valueOf turns a missing
     * entry into the text "null" rather than null.
     */
    public String getProvinceName(String province) {
        return String.valueOf(sysDictManager.getNameIdMap("SYS_PROVINCE").get(province));
    }

    /**
     * Loads the counties of cityId from the SYS_DISTRICT groups into the shared CityCodeUtil
     * before reading its countyCodeMap, so the lookup runs after that city is loaded; an unknown
     * district gives null.
     */
    public String getDistrictName(String cityId, String district) {
        areaManager.loadCounties(sysDictManager.groupByParent("SYS_DISTRICT"), cityId);
        return areaManager.countyCodeMap.get(district);
    }

    /**
     * Returns the city id that findCityId finds for the given name, converted to text by
     * String.valueOf.
     */
    public String getCityName(String cityName) {
        return String.valueOf(sysDictManager.findCityId(cityName));
    }

    /**
     * 设置页面显示
     *
     * @param carDetail
     */
    @Override
    public void showCarDetail(ModifyCarsContentBean carDetail) {
        // Skipped entirely when no view is attached.
        if (view != null) {
            view.setAuthNoReason(carDetail.getAuthNoReason());

            StringBuilder builder = new StringBuilder();
            String plateNumber = carDetail.getPlateNumber();
            view.setPlateNumber(plateNumber);

            String vehicleTypeName = carDetail.getVehicleTypeName();
            String vehicleModelName = carDetail.getVehicleModelName();
            // StringBuilder appends a null name as the text "null", so a missing model name gives
            // for example "Van null".
            builder.append(vehicleTypeName);
            builder.append(" ");
            builder.append(vehicleModelName);
            view.setCarTypeName(builder.toString());


            String vehicleType = carDetail.getVehicleType();
            String vehicleModel = carDetail.getVehicleModel();
            view.setVehicleType(vehicleType);
            view.setVehicleModel(vehicleModel);

            String provinceId = carDetail.getProvinceId();
            String cityId = carDetail.getCityId();
            String countyId = carDetail.getCountyId();
            // Ids go to setRegion here, while the display names go to setRegionName below.
            view.setRegion(provinceId, cityId, countyId);

            String provinceName = carDetail.getProvinceName();
            String cityName = carDetail.getCityName();
            String countyName = carDetail.getCountyName();
            // The builder is cleared and reused; the three names are joined with no separator, so
            // "A", "B" and "C" give "ABC".
            builder.delete(0, builder.length());
            builder.append(provinceName).append(cityName).append(countyName);
            view.setRegionName(builder.toString());


            //车辆详细地址
            String address = carDetail.getVehicleAddress();
            view.setAddress(address);

            //车辆经纬度
            String longitude = carDetail.getLongitude();
            // Blank coordinates are replaced by "0" so setLocation gets a number text rather than
            // blank text.
            if (StringUtil.isBlank(longitude)) {
                longitude = "0";
            }
            String latitude = carDetail.getLatitude();
            if (StringUtil.isBlank(latitude)) {
                latitude = "0";
            }
            // Kept as saved: they are the AMap coordinates SelectDetailAddressActivity gave.
            view.setLocation(latitude, longitude);


            //运输范围
            String vehicleUseRangeName = carDetail.getUseRangeName();
            view.setUseRangeName(vehicleUseRangeName);
            String useRange = carDetail.getUseRange();
            view.setUseRange(useRange);

            //配载
            String actualWeight = carDetail.getActualWeight();
            // Weight is shown as a whole number: "12.9" parses to 12.9 and the int cast truncates
            // it to 12; non-numeric text makes Double.valueOf throw NumberFormatException. A blank
            // weight leaves the field as it was.
            if (!StringUtil.isBlank(actualWeight)) {
                double v = Double.valueOf(actualWeight);
                int integer = (int) v;
                LogUtil.logDebug(TAG, "integer:" + integer);
                view.setWeight(String.valueOf(integer));
            }

            //车辆尺寸
            String vehicleLength = carDetail.getLengthSize();
            String vehicleWidth = carDetail.getWidthSize();
            String vehicleHeight = carDetail.getHeightSize();
            view.setSize(vehicleLength, vehicleWidth, vehicleHeight);


            //是否带尾板
            String isTail = carDetail.getIsTail();
            // Only "1" and "0" set the yes/no pair; any other value, including null, leaves both
            // controls unchanged.
            if ("1".equals(isTail)) {
                view.setTailYes(true);
                view.setTailNo(false);
            } else if ("0".equals(isTail)) {
                view.setTailYes(false);
                view.setTailNo(true);
            }


            //是否侧门
            String isSideDoor = carDetail.getIsSideDoor();
            if ("1".equals(isSideDoor)) {
                view.setSideDoorYes(true);
                view.setSideDoorNo(false);
            } else if ("0".equals(isSideDoor)) {
                view.setSideDoorYes(false);
                view.setSideDoorNo(true);
            }

            //图片
            view.setImage(0, carDetail.getIdImgPicFullUrl(), carDetail.getIdImg());
            view.setImage(1, carDetail.getVehicleHeadImgPicFullUrl(), carDetail.getVehicleHeadImg());
            view.setImage(2, carDetail.getVehicleTailImgPicFullUrl(), carDetail.getVehicleTailImg());

            //车主信息
            String vehicleOwnName = carDetail.getVehicleOwnName();
            view.setOwnerName(vehicleOwnName);

            String vehicleOwnBill = carDetail.getVehicleOwnBill();
            view.setOwnerBill(vehicleOwnBill);


            String idCode = carDetail.getIdCode();
            view.setIdCode(idCode);


        }
    }

    @Override
    public void onInit() {
        if (view != null) {
        }
    }

    @Override
    public void onFinish() {//上传成功
        // The model calls this only after a save whose flag matches ServerConfig.yesFlag.
        if (view != null) {
            view.finishView();
        }
    }

    /**
     * vehicleId decides add or modify inside the model; results return through onFinish, onInit
     * and showProgress.
     */
    public void submitCarInfo(ModifyCarsContentBean carInfo, String vehicleId) {
        carModel.saveCarInfo(carInfo, vehicleId);
    }

    public void dismissDialog(LayoutDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing unless the dialog exists and is showing; the cancel flag is set before dismiss
     * so it is in place when the dialog closes.
     */
    public void dismissLoadingDialog(boolean cancelFlag) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setCancelFlag(cancelFlag);
            loadingDialog.dismiss();
        }
    }

    /**
     * Results come back through showCarDetail on success or showLoadingDialog otherwise.
     */
    public void loadCarById(String carInfoId) {
        carModel.loadCarInfo(carInfoId);
    }

    @Override
    public void showProgress() {
        // The model calls this after every save attempt, so the view's errors are cleared whatever
        // the outcome.
        if (view != null) {
            view.clearErrors();
        }
    }

    @Override
    public void showLoadingDialog() {
        // Reached when loading a vehicle fails; a new dialog is created, handed to the view and
        // kept for dismissLoadingDialog.
        if (view != null) {
            loadingDialog = CommonDialogs.showLoadingDialog(activity);
            view.showLoadingDialog(loadingDialog);
        }
    }

    /**
     * Without a network only a toast appears; with one, the view's showLoading and hideLoading are
     * called back to back. Unlike the callbacks it reads view without a null check, so a view must
     * be attached.
     */
    public void checkNetworkAndPick() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            AppUtil.showToastRes(R.string.no_network);
        } else {
            view.showLoading();
            view.hideLoading();
        }
    }

    /**
     * 车辆类型/车长Picker
     */
    public void showCarTypePicker() {
        // Built from the type-and-length layout; keeping the reference lets dismissCarTypePicker
        // close it later. Needs an attached view.
        carTypePicker = CityPickDialogs.showCityPickDialog(activity, R.layout.dialog_car_type_and_length_picker);
        view.showPickerDialog(carTypePicker);
    }

    public void dismissCarTypePicker() {
        dismissDialog(carTypePicker);
    }

    /**
     * 默认注册的用户名称与电话作为车主姓名与电话
     */
    public void setDefaultOwner() {
        // Fills the owner fields from the user name and phone held by ApplicationInfo; needs an
        // attached view.
        ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
        String userPhone = applicationInfo.getUserPhone();
        String userName = applicationInfo.getUserName();
        view.setOwnerName(userName);
        view.setOwnerBill(userPhone);

        LogUtil.logDebug(TAG, "setDefaultNameAndPhone:" + userPhone + ",userName:" + userName);
    }
}
