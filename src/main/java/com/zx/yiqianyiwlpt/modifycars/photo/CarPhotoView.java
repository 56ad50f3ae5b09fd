/*
 * Operations CarPhotoPresenter calls to show a vehicle record read-only: one setter per text
 * field, paired yes and no options for tail and side door, and three photos addressed by index 0
 * to 2.
 */
package com.zx.yiqianyiwlpt.modifycars.photo;

import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

/**
 * <pre>
 *  功能描述：查看运力信息抽象层
 * </pre>
 */
public interface CarPhotoView {
    void onPhotoLoaded(int index);

    void showPhoto(int index, String path);

    /**
     * Receives the dialog that onLoadFailed creates; the presenter keeps it so dismissLoading can
     * close it.
     */
    void showLoadingDialog(LayoutDialog dialog);

    void setTailChecked(boolean checked);

    void setTailUnchecked(boolean checked);

    void setSideDoorChecked(boolean checked);

    void setSideDoorUnchecked(boolean checked);

    void setPlateNumber(String plateNumber);

    void setVehicleTypeModel(String vehicleModel);

    void setLocation(String location);

    void setUseRange(String useRange);

    void setWeight(String weight);

    void setSize(String size);

    void setOwnerName(String ownerName);

    void setOwnerBill(String ownerBill);

    void setIdCode(String idCode);

    void setDetailAddress(String detailAddress);

    void setRejectReason(String reason);
}
