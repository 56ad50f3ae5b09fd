/*
 * Connects the bind screen to BindRequest: screen calls are forwarded to the request, which
 * reports back through the BindListener methods here, and those touch the view only while one is
 * attached. A status check made with its flag set ends by sending a bind request with the same
 * lock and tag numbers, so a check can chain straight into binding.
 */
package com.zx.yiqianyiwlpt.bind;

import android.app.Activity;

import com.zx.yiqianyiwlpt.mvp.BasePresenter;

public class BindPresenter extends BasePresenter<BindView> implements BindListener {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.c.d";
    private final BindRequest request;
    private final Activity activity;

    public BindPresenter(Activity activity, BindView view) {
        attachView(view);
        this.activity = activity;
        request = new BindRequest(activity, this);
    }

    public void bindVehicle(String tagLockNo, String platformTagNo) {
        request.bindVehicle(tagLockNo, platformTagNo);
    }

    public void checkBindStatus(String tagLockNo, String vehicleId, boolean showFailure) {
        // Clears any earlier message before the status query starts.
        view.showMessage("");
        request.checkBindStatus(tagLockNo, vehicleId, showFailure);
    }

    @Override
    public void onBindSuccess() {
        if (view != null) {
            view.showSuccess();
        }
    }

    @Override
    public void onBindResult(String tagLockNo, String platformTagNo, String message, boolean showFailure) {
        if (view != null) {
            if (showFailure) {
                request.bindVehicle(tagLockNo, platformTagNo);
            }
            view.showMessage(message);
        }
    }
}
