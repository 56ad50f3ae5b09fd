/*
 * Runs the version-check and update flow for the index screen and fetches a few index-level
 * values. UpdateManager does the checking and reports back through the UpdateView callbacks. These
 * store the latest package version in the static cfgValue and the update mode in the static
 * cfgSystem, and checkVersion and checkSystemPageVersion later read those statics to decide
 * whether to send the user back to login. A connectivity receiver, registered in the constructor
 * and removed by unregisterConnectivityReceiver, starts a check once a network is available and no
 * check is recorded for today. The checkingVersion flag stops this presenter from starting another
 * check until setForceUpdate resets it.
 */
package com.zx.yiqianyiwlpt.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.UnreadMessageCountBean;
import com.zx.yiqianyiwlpt.bean.UpdateVersionTipsBean;
import com.zx.yiqianyiwlpt.bean.common.UpdateVersionContentBean;
import com.zx.yiqianyiwlpt.update.UpdateCallback;
import com.zx.yiqianyiwlpt.update.UpdateView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.utils.net.NetworkUtil;
import com.zx.yiqianyiwlpt.utils.update.AppVersionUtil;
import com.zx.yiqianyiwlpt.utils.update.UpdateManager;

import java.util.HashMap;
import java.util.Map;

public class IndexPresenter implements UpdateView {
    /**
     * Static and written by setVersionName. Blank means no result yet. "0" leads to the
     * optional-update prompt, and any other non-blank value makes needsUpdate true.
     */
    private static String cfgSystem;
    // 最新升级包版本
    public static Integer cfgValue = -1;

    private Activity activity;
    private IndexView view;
    private UpdateManager updateChecker;
    private SharedPreferences preferences;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Guards against starting overlapping checks from the receiver and from checkVersion. Only
     * setForceUpdate clears it.
     */
    private boolean checkingVersion = false;
    /**
     * Holds the most recent tips dialog so a new one can dismiss it first and its confirm handler
     * can close it.
     */
    private Dialog dialog;

    public IndexPresenter(Activity loader, Activity activity, IndexView view, UpdateCallback callback) {
        this.activity = activity;
        this.view = view;
        // MODE_MULTI_PROCESS makes the preferences reload when another process has changed the
        // file, so flags such as lastCheckVersionTime are read fresh.
        this.preferences = activity.getSharedPreferences("cwlptShareperference", Context.MODE_MULTI_PROCESS);
        // The update manager is bound to the loader activity, not to the screen activity, and
        // reports back to this presenter.
        this.updateChecker = new UpdateManager(loader, this);
        updateChecker.setStatusView(callback);
        // Registered at construction, so the caller must call unregisterConnectivityReceiver
        // before the activity goes away.
        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) activity.getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                String action = intent.getAction();
                LogUtil.logDebug("IndexActivityPresenter", "onReceive action: " + action);
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable()) {
                        LogUtil.logDebug("IndexActivityPresenter", "onReceive AppConstants.NET_FLAG is true");
                        // With no stored time the default -1 falls outside today, so the first
                        // available connection always triggers a check.
                        boolean flag = DateUtils.isToday(
                                preferences.getLong("lastCheckVersionTime", -1));
                        if (!flag) {
                            LogUtil.logDebug("IndexActivityPresenter", "Isn't today! check version");
                            if (!checkingVersion) {
                                checkingVersion = true;
                                updateChecker.checkVersion(false);
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);
    }

    public void enterApplication() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("enterApplication", true);
        // commit writes synchronously, so the flag is already saved when receivers of the
        // broadcast read the preferences.
        editor.commit();
        Intent intent = new Intent();
        intent.setAction("com.zx.cloud.ENTER_APPLICATION");
        activity.sendBroadcast(intent);
    }

    @Override
    public void setProgress(int progress) {
        // The incoming value is the latest package version, which checkVersion compares against
        // the installed app.
        cfgValue=progress;
    }

    public void showUpdateProgress(ProgressBar progress, TextView progressText, TextView progressSpeedText) {
        updateChecker.enqueueDownload(progress, progressText, progressSpeedText);
    }

    public void showOptionalUpdate(UpdateVersionContentBean versionInfo) {
        view.showOptionalUpdate(versionInfo);
    }

    public void checkVersion(String tipMsg) {
        LogUtil.logDebug("IndexActivityPresenter", "checkVersion cfgValue:" + cfgValue);
        // Two phases. Once cfgValue is known, the installed app is checked against it. Otherwise a
        // check is started, unless one is already recorded for today.
        if (cfgValue != -1) {
            boolean alreadyHasLatest = AppVersionUtil.hasInstalledVersion(
                    activity.getPackageManager(),
                    activity.getPackageName(), cfgValue);
            // Acts only when hasInstalledVersion reports false and the stored mode is non-blank
            // and not "0".
            if (!alreadyHasLatest && needsUpdate()) {
                LogUtil.logDebug("IndexActivityPresenter", "checkVersion cfgSystem:" + cfgSystem);
                if (!StringUtil.isBlank(tipMsg)) {
                    // Any earlier tips dialog is dismissed first so the field only ever refers to
                    // the dialog on screen.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = CommonDialogs.showTipsDialog(activity, tipMsg, "",
                            AppUtil.getString2(R.string.confirm), "", null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming dismisses the dialog, lets the view exit, then
                                    // restarts to the login screen.
                                    dialog.dismiss();
                                    view.onExitApp();
                                    AppUtil.restartToLogin(activity);
                                }
                            });
                    // Not cancelable, so the only way out is the confirm button.
                    dialog.setCancelable(false);
                } else {
                    // Without a tip message there is no dialog: a toast is shown and the app
                    // restarts to login immediately.
                    AppUtil.showToastRes(R.string.new_version_allow);
                    AppUtil.restartToLogin(activity);
                }
            }
        } else {
            boolean flag = DateUtils.isToday(preferences.getLong("lastCheckVersionTime", -1));
            if (flag) {
                // Already checked today, so the update step is skipped and dismissDialog lets the
                // view enter the application.
                dismissDialog();
            } else {
                LogUtil.logDebug("IndexActivityPresenter", "Isn't today! check version isCheckingVersion:" +
                        checkingVersion);
                // With no network nothing starts here, and the connectivity receiver picks it up
                // later.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    if (!checkingVersion) {
                        checkingVersion = true;
                        updateChecker.checkVersion(false);
                    }
                }
            }
        }
    }

    /**
     * Bypasses the checkingVersion guard and calls the update manager directly.
     */
    public void requestVersionCheck(boolean forceUpdate) {
        updateChecker.checkVersion(forceUpdate);
    }

    public void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            // Cleared after unregistering so a second call does nothing, since unregistering an
            // unknown receiver throws.
            activity.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    public void showWifiUpdate(UpdateVersionContentBean versionInfo) {
        view.showWifiUpdate(versionInfo);
    }

    /**
     * Same decision as the first phase of checkVersion, but confirming does not call
     * view.onExitApp, and nothing happens while cfgValue is still -1.
     */
    public void checkSystemPageVersion(String tipMsg) {
        LogUtil.logDebug("IndexActivityPresenter", "checkSystemPageVersion cfgValue:" + cfgValue);
        if (cfgValue != -1) {
            boolean alreadyHasLatest = AppVersionUtil.hasInstalledVersion(
                    activity.getPackageManager(),
                    activity.getPackageName(), cfgValue);
            if (!alreadyHasLatest && needsUpdate()) {
                if (!StringUtil.isBlank(tipMsg)) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = CommonDialogs.showTipsDialog(activity, tipMsg, "",
                            AppUtil.getString2(R.string.confirm), "", null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    AppUtil.restartToLogin(activity);
                                }
                            });
                    dialog.setCancelable(false);
                } else {
                    AppUtil.showToastRes(R.string.new_version_allow);
                    AppUtil.restartToLogin(activity);
                }
            }
        }
    }

    @Override
    public void setForceUpdate(boolean forcceUpdate) {
        // Writes the same flag that guards new checks. Passing false lets the receiver and
        // checkVersion start another check, and true blocks them.
        checkingVersion = forcceUpdate;
    }

    public void fetchUpdateTips() {
        new NetworkTask(activity) {
            private UpdateVersionTipsBean tipsBean;

            @Override
            public void onResult() {
                if (tipsBean != null && tipsBean.getStatus() == 200) {
                    if (tipsBean.getContent() != null) {
                        UpdateVersionTipsBean.UpdateVersionTipsContentBean content = tipsBean.getContent();
                        String versionNum = content.getVersionNumberSum();
                        String appVersion = AppVersionUtil.getVersionName(activity);
                        // The tip is only for the version now installed. For example, if the
                        // server returns "2.1.0" and the app's version name is "2.1.0", the stored
                        // flags decide.
                        if (!StringUtil.isBlank(versionNum) && versionNum.equals(appVersion)) {
                            boolean flagNewUpdateTip = preferences.getBoolean("newUpdateTip", false);
                            String newUpdateNum = preferences.getString("newUpdateNum", "");
                            // The tip is shown unless newUpdateTip is true and newUpdateNum equals
                            // this version. With newUpdateNum "2.0.0" and server "2.1.0" it is
                            // shown, and with "2.1.0" stored it is not.
                            if (!flagNewUpdateTip ||
                                    StringUtil.isBlank(newUpdateNum) ||
                                    !newUpdateNum.equals(versionNum)) {
                                view.showTipsUpdate(content);
                            }
                        }
                    }
                }
            }

            @Override
            public void loadData() {
                HashMap<String, Object> param = new HashMap<>();
                Map<String, Object> params = new HashMap<>();
                // The content map is sent empty, and only the token identifies the caller.
                params.put("inCode", "600069");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", param);
                try {

                    tipsBean = HttpManager.postRequest(activity, params, UpdateVersionTipsBean.class, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

    public void showMobileUpdate(UpdateVersionContentBean versionInfo) {
        view.showMobileUpdate(versionInfo);
    }

    @Override
    public void setVersionName(String name) {
        cfgSystem = name;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The update manager's cancelable request is passed through as the view's loading state.
        view.setLoadingState(cancelable);
    }

    @Override
    public void dismissDialog() {
        // Entering the app is the path taken when no update step is needed.
        view.enterApplication();
    }

    @Override
    public void showVersionInfo(UpdateVersionContentBean versionInfo) {
        view.showForceUpdate(versionInfo);
    }

    public void cancelVersionCheck() {
        updateChecker.startDownload();
    }

    public void handleUpdate(UpdateVersionContentBean versionInfo) {
        LogUtil.logDebug("IndexActivityPresenter", "cfgSystem:" + cfgSystem);
        // "0" means optional. "1" picks a prompt based on the network, and any other value, blank
        // included, shows nothing.
        if ("0".equals(cfgSystem)) {
            LogUtil.logDebug("IndexActivityPresenter", "checked version not force");
            showOptionalUpdate(versionInfo);
        } else if ("1".equals(cfgSystem)) {
            String networkType = NetworkUtil.getNetworkType2();
            // Compared against the localized wifi string resource, so any other network type,
            // mobile included, gets the mobile prompt.
            if (networkType.equals(AppUtil.getString2(R.string.wifi))) {
                showWifiUpdate(versionInfo);
            } else {
                showMobileUpdate(versionInfo);
            }
        }
    }

    public boolean needsUpdate() {
        LogUtil.logDebug("IndexActivityPresenter", "cfgSystem:" + cfgSystem);
        // For example, null or "" returns false, "0" returns false, and "1" returns true.
        if (StringUtil.isBlank(cfgSystem)) return false;
        else return !"0".equals(cfgSystem);
    }


    public void fetchUnreadCount() {
        new NetworkTask(activity) {
            private UnreadMessageCountBean unreadBean;

            @Override
            public void onResult() {
                if (unreadBean != null &&
                        unreadBean.getStatus() == 200) {
                    if (unreadBean.getContent() != null) {
                        // Only status 200 with content updates the count. Failures leave the
                        // previous count shown, with no toast.
                        view.showMessage(unreadBean.getContent().getTotalUnReadCount());
                    }
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> param = new HashMap<>();
                // The stored user phone is sent as billId.
                param.put("billId", ApplicationInfo.getInstance().getUserPhone());
                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "660023");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", param);
                try {

                    unreadBean = HttpManager.postRequest(activity,params,UnreadMessageCountBean.class,false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }
}
