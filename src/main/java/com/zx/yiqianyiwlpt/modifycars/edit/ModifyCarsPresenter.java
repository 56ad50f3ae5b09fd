/*
 * Drives the vehicle edit screen. It looks a vehicle up by plate, fills the view with the found
 * record and locks the input. It saves the owner fields through ModifyCarsRequester, which calls
 * back into the methods below. plateNumber remembers the last plate that loaded, so a repeated
 * lookup of the same plate is skipped. pendingCars carries a submitted bean across the plate
 * lookup that submitCar starts when the bean has no vehicle ID. A failed lookup clears the form
 * and unlocks the input, and a finished save hides the progress that submitCar showed and, on
 * success, closes the view.
 */
package com.zx.yiqianyiwlpt.modifycars.edit;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.database.CityDataDao;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.city.CityCodeUtil;
import com.zx.yiqianyiwlpt.utils.net.NetworkUtil;

/**
 * <pre>
 *  功能描述：运力修改主持层
 * </pre>
 */
public class ModifyCarsPresenter extends BasePresenter<ModifyCarsView> implements ModifyCarsCallback {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.a.b";
    private final Activity activity;
    private final ModifyCarsRequester requester;
    private final CityDataDao userStore;
    private final CityCodeUtil localStore;//本地编码数据
    /**
     * Plate of the record last shown by onCarLoaded; null before any load and empty after
     * onCarNotFound, which lets loadCarByPlate query the same plate again.
     */
    private String plateNumber;//车牌号
    /**
     * Set only by submitCar when the bean has no vehicle ID, and read and cleared by onCarLoaded
     * when its submit flag is true.
     */
    private ModifyCarsContentBean pendingCars;//待提交的车辆信息

    /**
     * Attaches the view, then builds a requester with this presenter as its callback, so every
     * request result comes back to the methods below.
     */
    public ModifyCarsPresenter(Activity activity, ModifyCarsView view) {
        attachView(view);
        this.activity = activity;
        userStore = CityDataDao.getInstance(activity);
        localStore = CityCodeUtil.getInstance();
        requester = new ModifyCarsRequester(activity, this);
    }

    /**
     * 提交车辆信息
     *
     * @param cars 车辆信息
     */
    public void submitCar(ModifyCarsContentBean cars) {
        // Without a network only a toast is shown: no loading indicator starts and no request is
        // sent.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            AppUtil.showToastRes(R.string.no_network);
            return;
        }
        // This loading is hidden by hideProgress after the save, or by onCarNotFound if the plate
        // lookup fails.
        view.showLoading();
        // A bean with a vehicle ID is saved at once; otherwise the vehicle is first found by
        // plate, with errors hidden (showError false) and submit true so that onCarLoaded goes on
        // to save it.
        if (!StringUtil.isBlank(cars.getVehicleId())) {
            requester.addCar(cars);
        } else {
            pendingCars = cars;
            requester.queryCarByPlate(cars.getPlateNumber(), false, true);
        }
    }

    /**
     * Called by the requester for a plate lookup that returned status 200 with content; submit is
     * the flag the caller passed to queryCarByPlate, named autoAdd in the interface.
     */
    @Override
    public void onCarLoaded(ModifyCarsContentBean cars, boolean submit) {
        if (view != null) {
            view.setInputEnabled(false);//禁用输入框
            StringBuilder buffer = new StringBuilder();
            plateNumber = cars.getPlateNumber();
            String vehicleId = cars.getVehicleId();//车辆ID
            view.setVehicleId(vehicleId);
            String vehicleTypeName = cars.getVehicleTypeName();//车辆类型
            String vehicleModelName = cars.getVehicleModelName();//车型
            // Type and model are shown as one string joined by a comma, so type T and model M give
            // T,M.
            buffer.append(vehicleTypeName);
            buffer.append(",");
            buffer.append(vehicleModelName);
            view.setVehicleTypeModel(buffer.toString());

            String provinceName = cars.getProvinceName();//省
            String cityName = cars.getCityName();//市
            String countyName = cars.getCountyName();//区县
            String detailAddress = cars.getVehicleAddress();//详细地址
            // The builder is emptied and reused, and the three region names are joined with no
            // separator.
            buffer.delete(0, buffer.length());
            buffer.append(provinceName);
            buffer.append(cityName);
            buffer.append(countyName);
            view.setLocation(buffer.toString());

            view.setDetailAddress(detailAddress);

            String useRangeName = cars.getUseRangeName();//经营区域
            view.setUseRange(useRangeName);

            String actualWeight = cars.getActualWeight();//载重
            view.setWeight(actualWeight);

            String lengthSize = cars.getLengthSize();//长
            String widthSize = cars.getWidthSize();//宽
            String heightSize = cars.getHeightSize();//高
            view.setSize(lengthSize, widthSize, heightSize);

            String isTail = cars.getIsTail();//挂车
            // 1 selects the yes option and 0 the no option; any other value, null included, leaves
            // both options as they were, and the side door below follows the same rule.
            if ("1".equals(isTail)) {
                view.setTailChecked(true);
                view.setTailUnchecked(false);
            } else if ("0".equals(isTail)) {
                view.setTailChecked(false);
                view.setTailUnchecked(true);
            }
            String isSideDoor = cars.getIsSideDoor();//侧门
            if ("1".equals(isSideDoor)) {
                view.setSideDoorChecked(true);
                view.setSideDoorUnchecked(false);
            } else if ("0".equals(isSideDoor)) {
                view.setSideDoorChecked(false);
                view.setSideDoorUnchecked(true);
            }

            // The vehicle ID comes from the looked-up record. The owner fields come from the object
            // passed to submitCar, when there is one.
            if (submit) {
                // When the lookup came from loadCarByPlate rather than submitCar, pendingCars is
                // null and the record's own owner fields are sent back.
                ModifyCarsContentBean input = pendingCars != null ? pendingCars : cars;
                // Cleared before the save so that a later lookup cannot pick up this input again.
                pendingCars = null;
                // Only the ID and the three owner fields are set, and addCar sends exactly these
                // plus the driver ID.
                ModifyCarsContentBean updateCars = new ModifyCarsContentBean();
                updateCars.setVehicleId(vehicleId);
                updateCars.setVehicleOwnName(input.getVehicleOwnName());
                updateCars.setVehicleOwnBill(input.getVehicleOwnBill());
                updateCars.setIdCode(input.getIdCode());
                requester.addCar(updateCars);
            }
        }
    }

    /**
     * 查询车辆信息（车牌号未变化时不重复查询）
     *
     * @param plateNumber 车牌号
     * @param showError   是否展示错误提示
     * @param submit      查询成功后是否提交
     */
    public void loadCarByPlate(String plateNumber, boolean showError, boolean submit) {
        // Queries only when the plate differs from the one last loaded. After plate A loads, a
        // call with A does nothing, but a call with B, or with A after onCarNotFound has reset the
        // field, sends a query.
        if (StringUtil.isBlank(this.plateNumber) || !this.plateNumber.equals(plateNumber)) {
            requester.queryCarByPlate(plateNumber, showError, submit);
        }
    }

    /**
     * Only on success is the screen closed; the requester hides the loading separately by calling
     * hideProgress after this.
     */
    @Override
    public void onAddSuccess() {
        if (view != null) {
            view.closeView();
            AppUtil.showToastRes(R.string.add_cars_success);
        }
    }

    /**
     * The form is left as it is, and only a toast is shown.
     */
    @Override
    public void onAddFailure() {
        if (view != null) {
            AppUtil.showToastRes(R.string.add_cars_failure);
        }
    }

    /**
     * The requester calls this at the end of every save result, whatever the outcome.
     */
    @Override
    public void hideProgress() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void onCarNotFound() {
        if (view != null) {
            // Clearing the remembered plate makes the next loadCarByPlate call query again, even
            // for the same plate.
            plateNumber = "";
            // A submit that looked the plate up ends here too: its saving dialog closes.
            view.hideLoading();
            // Unlocks input and blanks every field that onCarLoaded sets, clearing both options of
            // each pair so that neither yes nor no stays selected.
            view.setInputEnabled(true);
            view.setVehicleId("");
            view.setVehicleTypeModel("");
            view.setLocation("");
            view.setDetailAddress("");
            view.setUseRange("");
            view.setWeight("");
            view.setSize("", "", "");
            view.setTailChecked(false);
            view.setTailUnchecked(false);
            view.setSideDoorChecked(false);
            view.setSideDoorUnchecked(false);
        }
    }
}
