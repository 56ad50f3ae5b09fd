/*
 * Fetches one message's detail from the server and passes the outcome to a MessageDetailCallback.
 * loadMessageDetail builds a request with the send date and sms id and posts it in the loadData
 * step of a NetworkTask. The parsed reply is kept in a field that onResult then reads. onResult
 * turns the reply's status into callback calls and toasts. The callback may be null, and then only
 * the toasts appear.
 */
package com.zx.yiqianyiwlpt.ui.mine.message.detail;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MessageDetailBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailLoader {
    private final Activity activity;
    /**
     * May be null; every use in onResult checks it first.
     */
    private final MessageDetailCallback callback;

    public MessageDetailLoader(Activity activity, MessageDetailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadMessageDetail(final String sendDate, final String smsId) {
        new NetworkTask(activity) {
            // Written by loadData and read by onResult, so it carries the reply between the two
            // steps; stays null when the post throws.
            private MessageDetailBean messageDetail;
            @Override
            public void loadData() {
                Map<String, Object> map = new HashMap<>();

                //内容
                Map<String, Object> content_map = new HashMap<>();

                content_map.put("sendDate", sendDate);
                content_map.put("smsId", smsId);

                // Request envelope: inCode names the server operation, tokenId comes from the
                // shared ApplicationInfo session, and content carries the message keys.
                map.put("inCode", "660024");
                map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                map.put("content", content_map);

                try {
                    messageDetail = HttpManager.postRequest(activity, map,
                            MessageDetailBean.class, true);
                } catch (Exception e) {
                    // The failure is only printed; messageDetail then stays null and onResult
                    // reports server_error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (messageDetail != null) {
                    // 成功
                    if (messageDetail.getStatus() == 200) {
                        // A 200 reply with null content still counts as a failure for the
                        // callback.
                        if (messageDetail.getContent() != null) {
                            MessageDetailBean.MessageDetailContentBean content = messageDetail
                                    .getContent();

                            if (callback != null) {
                                callback.onDetailLoaded(content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onDetailFailed();
                            }
                        }
                    } else if (messageDetail.getStatus() == 501) {
                        // Status 501 shows the server's own message as a toast and calls neither
                        // callback method.
                        AppUtil.showToast(messageDetail.getMessage());
                    } else {
                        // Any status other than 200 or 501 shows server_busy and reports failure.
                        AppUtil.showToastRes(R.string.server_busy);
                        if (callback != null) {
                            callback.onDetailFailed();
                        }
                    }
                } else {
                    // A null reply reports failure and shows server_error.
                    if (callback != null) {
                        callback.onDetailFailed();
                    }
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }
}
