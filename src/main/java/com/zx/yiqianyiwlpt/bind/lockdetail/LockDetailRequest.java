/*
 * Posts the lock-detail query for one lock id and turns the parsed LockDetailBean into a call on
 * the LockDetailListener given at construction. loadData nests a content map holding lockId inside
 * a map with the inCode and the tokenId from ApplicationInfo, then stores the reply. onResult
 * reads that stored reply and chooses which callback to fire.
 */
package com.zx.yiqianyiwlpt.bind.lockdetail;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.LockDetailBean;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class LockDetailRequest {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.c.a.c";
    private final Activity activity;
    private final LockDetailListener listener;

    public LockDetailRequest(Activity activity, LockDetailListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Fetches one lock's details. A thrown exception leaves response null and ends in
     * onLockDetailFailed.
     */
    public void requestLockDetail(final String lockId) {
        // Each call creates and starts a new task.
        new NetworkTask(activity) {
            // Each task keeps its own reply here: loadData writes it and onResult reads it.
            private LockDetailBean response;

            @Override
            public void loadData() {
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("lockId", lockId);
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "670043");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", contentMap);
                try {
                    // The last argument is true here, while the bind and unbind requests all pass
                    // false.
                    response = HttpManager.postRequest(activity, requestMap, LockDetailBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A null reply and any non-200 status both take the failure path.
                if (response != null && response.getStatus() == 200) {
                    LockDetailBean.LockDetailContentBean content = response.getContent();
                    // A 200 reply without content fires neither callback, so the view keeps its
                    // previous state.
                    if (content != null) {
                        listener.onLockDetailLoaded(content);
                    }
                } else {
                    listener.onLockDetailFailed();
                }
            }
        }.startTask();
    }
}
