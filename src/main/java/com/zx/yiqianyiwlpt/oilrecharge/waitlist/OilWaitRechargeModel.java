/*
 * Loads pages of list items for the current driver and deletes items by their flow ids, reporting
 * outcomes to an OilWaitRechargeView listener. Both methods post a map of inCode, the session
 * tokenId and a content map through HttpManager inside a one-shot task. The reply field is filled
 * in the load step and read in the result step. Paging asks for ten rows per page and passes the
 * server's hasNext flag on with the items. Deletion runs in an AsyncDialogTask with a message
 * string and shows a toast for its outcome.
 */
package com.zx.yiqianyiwlpt.oilrecharge.waitlist;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.OilWaiteRechargeBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilWaitRechargeModel {

    private final Activity activity;
    private final OilWaitRechargeView listener;

    public OilWaitRechargeModel(Activity activity,
                                OilWaitRechargeView listener){
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Requests one page of ten rows for the current driverId. The caller chooses page and keeps
     * track of it.
     */
    public void loadPage(final int page) {
        new NetworkTask(activity) {
            // Set by loadData and read by onResult; stays null when the post throws.
            private OilWaiteRechargeBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                ApplicationInfo application = ApplicationInfo.getInstance();
                content.put("driverId",application.getDriverId());
                content.put("rows",10);
                content.put("page",page);

                Map<String,Object> map = new HashMap<>();
                map.put("inCode","666669");
                map.put("tokenId",application.getTokenId());
                map.put("content",content);

                try {
                    response = HttpManager.postRequest(activity,map,OilWaiteRechargeBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A null reply goes to onRequestFailed. Status 200 with a null or empty item list
                // goes to onEmpty, and so does any other status. Status 200 with null content
                // calls nothing. Only a non-empty list reaches onItemsLoaded, together with
                // content.isHasNext().
                if(response != null) {
                    if(response.getStatus() == 200){
                        if(response.getContent() == null)return;
                        OilWaiteRechargeBean.OilWaiteRechargeContentBean content = response.getContent();
                        List<OilWaiteRechargeBean.OilWaiteRechargeItemBean> items = content.getItems();
                        if (items == null || items.size() <= 0) {
                            listener.onEmpty();
                            return;
                        }
                        listener.onItemsLoaded(content.isHasNext(),items);
                    }else {
                        listener.onEmpty();
                    }
                }else{
                    listener.onRequestFailed();
                }
            }
        }.startTask();
    }

    /**
     * ids is sent as a single flowIds string, exactly as the caller built it.
     */
    public void deleteItems(final String ids){
        new AsyncDialogTask(activity){

            private CommonInfoBean commomInfo;

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.delete_tips);
            }

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                content.put("flowIds",ids);

                Map<String,Object> map = new HashMap<>();
                map.put("inCode", "6666610");
                map.put("tokenId",ApplicationInfo.getInstance().getTokenId());
                map.put("content",content);

                try {
                    // Unlike the page request, this post passes false as the last argument.
                    commomInfo = HttpManager.postRequest(activity,map, CommonInfoBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if(commomInfo != null) {
                    // Same outcome rules as car deletion. Flag yesFlag means deleted and calls
                    // onDeleteSuccess, and other flags toast delete_error. 501 toasts the server's
                    // message and 500 toasts server_error. Other statuses and null content stay
                    // silent, and a null reply toasts server_busy.
                    if(commomInfo.status == 200){
                        CommonInfoBean.CommonInfoContentBean content = commomInfo.getContent();
                        if(content == null)return;
                        if(ServerConfig.yesFlag.equals(content.getFlag())){
                            AppUtil.showToastRes(R.string.delete_success);
                            listener.onDeleteSuccess();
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

}
