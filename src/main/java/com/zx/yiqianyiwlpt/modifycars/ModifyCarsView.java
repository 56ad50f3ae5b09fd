/*
 * Screen operations the presenter calls to show loading state, fill the vehicle edit form from a
 * loaded vehicle, take dialogs it created, and close the screen after a successful save.
 */
package com.zx.yiqianyiwlpt.modifycars;

import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

public interface ModifyCarsView {

    public void showLoading();

    public void hideLoading();

    public void clearErrors();

    public void setAuthNoReason(String reason);

    public void setCarTypeName(String vehicleTypeName);
    public void setPlateNumber(String plateNumber);

    public void setVehicleType(String vehicleType);

    public void setVehicleModel(String vehicleModel);

    //指定由网络返回的数据设置地区
    public void setRegion(String provinceName, String cityName, String countyName);

    //指定地区名称
    public void setRegionName(String regionDetail);

    public void setAddress(String address);

    public void setLocation(String latitude, String longitude);

    public void setUseRangeName(String vehicleUseRangeName);


    public void setUseRange(String useRange);

    /**
     * Receives whole-number text, already truncated by the presenter.
     */
    public void setWeight(String actualWeight);

    public void setSize(String vehicleLength, String vehicleWidth, String vehicleHeight);

    /**
     * showCarDetail calls the yes and no setters in pairs with opposite values.
     */
    public void setTailYes(boolean check);

    public void setTailNo(boolean check);

    public void setSideDoorYes(boolean check);

    public void setSideDoorNo(boolean check);

    /**
     * index is 0, 1 or 2 for the id, head and tail images; urlSuffix receives the full image URL
     * and idPicPath the stored field value.
     */
    public void setImage(int index, String urlSuffix, String idPicPath);

    public void setOwnerName(String ownerName);

    public void setOwnerBill(String ownerPhone);

    public void setIdCode(String idNumber);

    /**
     * The presenter keeps the dialog passed here so it can dismiss it later.
     */
    public void showLoadingDialog(LayoutDialog dialog);

    public void showPickerDialog(LayoutDialog carTypePicker);

    /**
     * Called only after a save the server confirms.
     */
    public void finishView();


}
