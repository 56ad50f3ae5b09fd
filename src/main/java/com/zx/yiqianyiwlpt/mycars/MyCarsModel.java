/*
 * Sends the vehicle screen's three server requests (list cars, delete one car, check bind
 * permission) and turns each reply into calls on the MyCarsView listener. Each method builds a
 * request map with an inCode, the session tokenId from ApplicationInfo and a content map, then
 * posts it through HttpManager inside a one-shot task. The reply is stored in a field of the
 * anonymous task during the load step and read in the result step. If the post throws, the
 * exception is caught and the field stays null. Deletion runs in an AsyncDialogTask that supplies
 * a message string; the other two requests run in a NetworkTask.
 */
package com.zx.yiqianyiwlpt.mycars;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.IsCanBindCarBean;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class MyCarsModel {

    private final Activity activity;
    /**
     * Receives every outcome; MyCarsPresenter passes itself in here.
     */
    private final MyCarsView listener;

    public MyCarsModel(Activity activity,
                       MyCarsView listener){
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Fetches the car list for the current driverId and userId; onResult below decides which
     * callback fires.
     */
    public void loadMyCars() {
        new NetworkTask(activity) {
            // Set by loadData and read by onResult; stays null when the post throws.
            private MyCarsBean myCars;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                ApplicationInfo application = ApplicationInfo.getInstance();
                content.put("driverId",application.getDriverId());
                content.put("userId",application.getUserId());

                Map<String,Object> map = new HashMap<>();
                map.put("inCode","670060");
                map.put("tokenId",application.getTokenId());
                map.put("content",content);

                try {
                    myCars = HttpManager.postRequest(activity,map,MyCarsBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A null reply, from a failed or thrown request, goes to onRequestFailed. Status
                // 200 with content goes to onCarsLoaded, and any other status goes to onEmpty.
                // Status 200 with null content calls nothing, so the view stays as it was.
                if(myCars != null) {
                    if(myCars.getStatus() == 200){
                        if(myCars.getContent() != null){
                            MyCarsBean.MyCarsContentBean content = myCars.getContent();
                            listener.onCarsLoaded(content);
                        }
                    }else{
                        listener.onEmpty();
                    }
                }else{
                    listener.onRequestFailed();
                }
            }
        }.startTask();
    }

    /**
     * Deletes one car identified by id and dataSource, which are both sent unchanged in the
     * content map. The listener hears only of a confirmed delete.
     */
    public void deleteCar(final String id,final String dataSource){
        new AsyncDialogTask(activity){

            private CommonInfoBean commomInfo;

            @Override
            public String getMessage() {
                // Message text handed to the dialog task, read from string resources.
                return AppUtil.getString2(R.string.delete_car_tips);
            }

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                ApplicationInfo application = ApplicationInfo.getInstance();
                content.put("id",id);
                content.put("dataSource",dataSource);

                Map<String,Object> map = new HashMap<>();
                map.put("inCode","670074");
                map.put("tokenId",application.getTokenId());
                map.put("content",content);

                try {
                    commomInfo = HttpManager.postRequest(activity,map, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // Only status 200 with a flag equal to ServerConfig.yesFlag counts as deleted and
                // notifies the listener. A different flag toasts delete_error, 501 and 500 get
                // their own toasts, any other status shows nothing, and a null reply toasts
                // server_busy.
                if(commomInfo != null) {
                    if(commomInfo.getStatus() == 200){
                        CommonInfoBean.CommonInfoContentBean content = commomInfo.getContent();
                        // Null content ends here silently, with neither a toast nor a callback.
                        if(content == null)return;
                        String flag = content.getFlag();
                        if(ServerConfig.yesFlag.equals(flag)){
                            AppUtil.showToastRes(R.string.delete_car_success);
                            listener.onDeleteCarSuccess();
                        }else{
                            AppUtil.showToastRes(R.string.delete_error);
                        }
                    }else if(commomInfo.getStatus() == 501){
                        // 501: the server sends a message to show as is
                        AppUtil.showToast(commomInfo.getMessage());
                    }else if(commomInfo.getStatus() == 500){
                        AppUtil.showToastRes(R.string.server_error);
                    }
                }else{
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.execute();
    }

    /**
     * Asks whether the driver may add a vehicle (forAddVehicle true) or bid one (false). A single
     * reply carries both answers, and forAddVehicle chooses which one is read.
     */
    public void checkCanBind(final boolean forAddVehicle){
        new NetworkTask(activity) {
            public IsCanBindCarBean canBindCar;

            @Override
            public void loadData() {
                // Sent empty; only tokenId goes with this request.
                Map<String, Object> content = new HashMap<>();

                Map<String,Object> map = new HashMap<>();
                map.put("inCode", "670083");
                map.put("tokenId",ApplicationInfo.getInstance().getTokenId());
                map.put("content",content);

                try {
                    canBindCar = HttpManager.postRequest(activity,map, IsCanBindCarBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A null reply ends with no toast or callback, unlike the list and delete
                // requests.
                if(canBindCar != null) {
                    String msg;
                    if(canBindCar.getStatus() == 200){
                        if(canBindCar.getContent() == null)return;
                        String addStr = canBindCar.getContent().getIsAddVehicle();
                        String bidStr = canBindCar.getContent().getIsBiddingVehicle();
                        // Permission needs the exact string "true"; anything else, including null
                        // or "TRUE", falls through to the server's remark text, which is toasted
                        // below. For example, isAddVehicle "false" with forAddVehicle true toasts
                        // getAddVehicleRemark().
                        if(forAddVehicle){
                            if("true".equals(addStr)){
                                listener.onCanAddVehicle();
                                return;
                            }else{
                                msg = canBindCar.getContent().getAddVehicleRemark();
                            }
                        }else{
                            if("true".equals(bidStr)){
                                listener.onCanBidVehicle();
                                return;
                            }else{
                                msg = canBindCar.getContent().getBiddingVehicleRemark();
                            }
                        }
                    }else if(canBindCar.getStatus() == 501){
                        // With 501 the server supplies a message that is shown as is.
                        msg = canBindCar.getMessage();
                    }else{
                        // Only 500 gets a toast; any other status returns silently.
                        if(canBindCar.getStatus() == 500){
                            AppUtil.showToastRes(R.string.server_error);
                        }
                        return;
                    }
                    // Reached with msg set by a remark branch or the 501 branch, since the
                    // permitted paths returned earlier.
                    AppUtil.showToast(msg);
                }
            }

        }.startTask();
    }

}
