/*
 * Operations ModifyCarsPresenter calls on the edit screen: a loading indicator, one setter per
 * form field, closeView after a successful save, and setInputEnabled to lock the form while a
 * found record is shown.
 */
package com.zx.yiqianyiwlpt.modifycars.edit;

/**
 * 运力修改-抽象层
 */
public interface ModifyCarsView {
    void showLoading();
    void hideLoading();
    void setVehicleId(String vehicleId);
    void setVehicleTypeModel(String vehicleModel);
    void setLocation(String location);
    void setDetailAddress(String detailAddress);
    void setUseRange(String useRange);
    void setWeight(String weight);
    void setSize(String length,String width,String height);
    void setTailChecked(boolean checked);
    void setTailUnchecked(boolean checked);
    void setSideDoorChecked(boolean checked);
    void setSideDoorUnchecked(boolean checked);
    void closeView();
    void setInputEnabled(boolean enabled);
}
