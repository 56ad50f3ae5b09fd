/*
 * Connects the car list screen to MyCarsModel. Public methods forward user actions to the model,
 * and the MyCarsView callbacks the model fires are passed on to the attached MyCarsListView. Every
 * relay first checks view, so a reply that arrives while view is null is dropped.
 */
package com.zx.yiqianyiwlpt.mycars;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;

public class MyCarsPresenter extends BasePresenter<MyCarsListView> implements MyCarsView{

    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.d";
    private final MyCarsModel model;
    private final Activity activity;

    public MyCarsPresenter(Activity activity, MyCarsListView view){
        // The view is attached before the model is built, and the model gets this presenter as its
        // listener.
        attachView(view);
        this.activity = activity;
        model = new MyCarsModel(activity,this);
    }

    @Override
    public void onCarsLoaded(MyCarsBean.MyCarsContentBean content) {
        if(view != null){
            // getItems() must not return null, because size() is called on it directly.
            if(content.getItems().size() > 0) {
                view.showCars(content.getItems());
            }
            onEmpty();
        }
    }

    public void deleteCar(String id,String dataSource){
        model.deleteCar(id,dataSource);
    }

    /**
     * true checks permission to add a vehicle, false checks permission to bid one; the model shows
     * any refusal text itself.
     */
    public void checkCanBind(boolean isForAddVehicle){
        model.checkCanBind(isForAddVehicle);
    }

    @Override
    public void onRequestFailed() {
        if(view != null){
           view.showError();
        }
    }

    @Override
    public void onDeleteCarSuccess() {
        if(view != null){
            view.showDeleteSuccess();
        }
    }

    @Override
    public void onCanAddVehicle() {
        if(view != null){
            view.showAddVehicleDialog();
        }
    }

    @Override
    public void onCanBidVehicle() {
        if(view != null){
            view.showBidVehicleDialog();
        }
    }

    public void loadMyCars(){
        model.loadMyCars();
    }

    @Override
    public void onEmpty() {
        if(view != null){
            view.showEmpty();
        }
    }
}
