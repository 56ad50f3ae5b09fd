/*
 * Compresses a photo, uploads it inside a NetworkTask, and reports the outcome to a PhotoCallback.
 * loadData sends the request and stores the parsed reply in the task's result field, and onResult
 * later reads that field to choose success or failure from the status. The silent flag only
 * suppresses the failure toast and is otherwise passed unchanged to each callback.
 */
package com.zx.yiqianyiwlpt.photo;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhotoUploader {

    private final Activity activity;
    private final PhotoCallback callback;

    public PhotoUploader(Activity activity, PhotoCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void uploadPhoto(final File photoFile, final int position, final boolean silent) {
        new NetworkTask(activity) {

            // Written by loadData and read by onResult; it stays null when compression or the
            // upload throws.
            private PhotoBean result;

            @Override
            public void loadData() {
                try {
                    // The compressed copy is what gets uploaded, while the uncompressed photoFile
                    // is what onUploadSuccess receives.
                    File uploadFile = FileUtils.compressImage(photoFile.getAbsolutePath());
                    // Left empty, so the request carries only the service code and token beside
                    // the file.
                    Map<String, Object> content = new HashMap<>();

                    Map<String, Object> params = new HashMap<>();
                    params.put("inCode", "601031");
                    params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                    params.put("content", content);
                    result = HttpManager.uploadFile(params, uploadFile, PhotoBean.class);
                } catch (Exception e) {
                    // Failure is reported here on an exception, and onResult then finds a null
                    // result, so it adds only the completion call, not a second failure.
                    callback.onUploadFailed(silent);
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A null result skips both branches, so an upload that returns null without
                // throwing reports neither success nor failure.
                if (result != null) {
                    if (result.getStatus() == 200) {
                        String flowId = result.getContent().getFlowId();

                        callback.onUploadSuccess(position, flowId, photoFile, silent);
                    } else {
                        if (!silent) {
                            AppUtil.showToastRes(R.string.pic_post_unsuccess);
                        }
                        callback.onUploadFailed(silent);
                    }
                }
                // Reached for every outcome, including a null result, so each upload ends with
                // exactly one completion call for its position.
                callback.onUploadFinished(position, silent);
            }
        }.startTask();
    }
}
