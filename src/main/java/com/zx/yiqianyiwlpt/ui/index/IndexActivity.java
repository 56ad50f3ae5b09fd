package com.zx.yiqianyiwlpt.ui.index;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.MainPagerAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.UpdateVersionTipsBean;
import com.zx.yiqianyiwlpt.bean.common.UpdateVersionContentBean;
import com.zx.yiqianyiwlpt.database.CityAddressDao2;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.factory.FragmentFactory;
import com.zx.yiqianyiwlpt.index.IndexPresenter;
import com.zx.yiqianyiwlpt.index.IndexView;
import com.zx.yiqianyiwlpt.update.UpdateCallback;
import com.zx.yiqianyiwlpt.ui.PersonImageActivity;
import com.zx.yiqianyiwlpt.ui.ZXingActivity;
import com.zx.yiqianyiwlpt.ui.base.BaseFragment;
import com.zx.yiqianyiwlpt.ui.mine.message.MessageActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.map.GpsStatusHelper;
import com.zx.yiqianyiwlpt.utils.permission.PermissionActivity;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;
import com.zx.yiqianyiwlpt.widget.viewpager.NoScrollViewPager;
import com.zx.yiqianyiwlpt.zxing.CaptureActivity;

import org.apache.commons.lang3.StringUtils;

public class IndexActivity extends PermissionActivity implements View.OnClickListener, IndexView, UpdateCallback {

    public IndexPresenter updatePresenter; //升级管理

    private SystemConfigDbUtil configManager; //配置文件管理

    /************** ui **************/
    private TextView leftTitleView; //左标题
    private TextView centerTitleView; //中间标题

    private ImageView iconView; //头像
    private TextView messageNumView; //消息数量

    private RadioButton currentRadio; //当前选中
    private RadioButton homeRadio; //首页
    private RadioButton friendRadio; //交友
    private RadioButton personRadio; //个人中心

    private NoScrollViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    private UpdateVersionContentBean tempBean;

    private Dialog gpsDialog;
    private Dialog updateDialog;
    private Dialog forceUpdateDialog; //强制升级

    /**
     * Starting at 0 means the first back press is always more than 2000 ms later, so it always
     * shows the exit toast.
     */
    private long lastBackPressTime = 0;

    private ImageView scanIconView; //扫描图标
    private ImageView qrCodeIconView; //二维码图标
    private ImageView messageIconView; //消息图标

    private String messageCount;
    private String lastServerCount;

    /**
     * True so the first onResume runs a version check.
     */
    private boolean checkResumeVersion = true;

    private void selectPage(int index) {

        // false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            BaseFragment.exitApp = bundle.getBoolean("exitApp", false);
            LogUtil.logDebug("IndexActivity", "getExtraIntent BaseFragment.exitApp: " + BaseFragment.exitApp);
            if (BaseFragment.exitApp) {
                if (updatePresenter != null)
                    updatePresenter.setCancelable(false);
                // The static flag is cleared after it is read, so later intents and fragments do
                // not see a stale exit request.
                BaseFragment.exitApp = false; //正常后面终止离开
                finish();
            }
        }
    }

    /**
     * 1、初始化view参数
     */
    private void initViews() {

        configManager = SystemConfigDbUtil.getInstance(this);

        updatePresenter = new IndexPresenter(this, this, this, this);

        updatePresenter.fetchUnreadCount();

        updatePresenter.enterApplication();

        iconView = (ImageView) findViewById(R.id.icon);
        leftTitleView = (TextView) findViewById(R.id.leftTitleTV);
        centerTitleView = (TextView) findViewById(R.id.centerTitleTV);
        centerTitleView.setVisibility(View.GONE);

        leftTitleView.setText(ApplicationInfo.getInstance().getUserName());

        scanIconView = (ImageView) findViewById(R.id.scanningIV);
        qrCodeIconView = (ImageView) findViewById(R.id.myQRCodeIV);
        messageIconView = (ImageView) findViewById(R.id.messageIV);

        messageNumView = (TextView) findViewById(R.id.messageNumTV);

        // messageCount is still null at this point, so the badge starts hidden until the presenter
        // reports a count.
        refreshMessageBadge();

        homeRadio = (RadioButton) findViewById(R.id.homeRB);
        friendRadio = (RadioButton) findViewById(R.id.friendManagerRB);
        personRadio = (RadioButton) findViewById(R.id.personCenterRB);
        friendRadio.setOnClickListener(this);
        homeRadio.setOnClickListener(this);
        personRadio.setOnClickListener(this);
        iconView.setOnClickListener(this);
        // This sets up the view pager and copies homeRadio into currentRadio, so it must run after
        // homeRadio is found.
        openAppSettings();

        scanIconView.setOnClickListener(this);
        messageIconView.setOnClickListener(this);
    }

    private void refreshMessageBadge() {
        if (!StringUtil.isBlank(messageCount) && !"0".equals(messageCount)) {
            // Same capping rule as updateMessageBadge: above 99 shows the fixed string, otherwise
            // the raw count.
            if (Integer.valueOf(messageCount) > 99) {
                String msg = getString(R.string.message_count_max_number);
                messageNumView.setText(msg);
            } else
                messageNumView.setText(messageCount);
            messageNumView.setVisibility(View.VISIBLE);
        } else
            messageNumView.setVisibility(View.GONE);
    }

    @Override
    public void enterApplication() {//应用程序被激活

        checkPermissions();

        // The GPS prompt appears only while the stored flag is true. The flag is cleared before
        // the dialog is shown, so it shows once until something sets the flag again.
        boolean isShowGps = cwlptPreferences.getBoolean("isShowGPSDialog", false);
        LogUtil.logDebug("IndexActivity", "isShowGPSDialog:" + isShowGps);
        //判断gps是否打开
        if (!GpsStatusHelper.isGpsEnabled(getApplicationContext()) && gpsDialog == null && isShowGps && !BaseFragment.exitApp) {

            //设置不显示GPS开启对话框
            SharedPreferences.Editor editor = cwlptPreferences.edit();
            editor.putBoolean("isShowGPSDialog", false);
            editor.commit();
            LogUtil.logDebug("IndexActivity", "isShowGPSDialog:" + isShowGps);
            LogUtil.logDebug("IndexActivity", "isShowGPSDialog:" + cwlptPreferences.getBoolean("isShowGPSDialog", false));
            if (!IndexActivity.this.isFinishing()) {

                // One listener only dismisses the dialog. The other opens the system location
                // settings in a new task and then dismisses it.
                gpsDialog =
                        CommonDialogs.showTipsDialog(this, getString(R.string.open_gps), "", AppUtil.getString2(R.string.confirm), AppUtil.getString2(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gpsDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        gpsDialog.dismiss();
                                    }
                                });
            }
        }
    }

    @Override
    public void showTipsUpdate(UpdateVersionTipsBean.UpdateVersionTipsContentBean tipsContentBean) {

        updateDialog = new Dialog(this, R.style.theme_dialog_common);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.dialog_update_view);

        TextView dialogTitleTV = (TextView) updateDialog.findViewById(R.id.dialogTitleTV);
        String updateTitle = tipsContentBean.getUpdateTitle();
        if (!StringUtil.isBlank(updateTitle))
            dialogTitleTV.setText(updateTitle);

        TextView messageTV = (TextView) updateDialog.findViewById(R.id.dialogMessageTV);
        // Each semicolon in the update detail becomes a line break for Html.fromHtml, e.g. "a;b"
        // becomes "a<br>b".
        String updateDetailInfo = StringUtils.replaceEach(tipsContentBean.getUpdateDetail(), new String[]{";"}, new String[]{"<br>"});
        if (!StringUtil.isBlank(updateDetailInfo))
            messageTV.setText(Html.fromHtml(updateDetailInfo));
        messageTV.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button okButton = (Button) updateDialog.findViewById(R.id.ok);
        okButton.setText(getString(R.string.confirm));
        ((Button) updateDialog.findViewById(R.id.cancel)).setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
        // Marks the tip as shown and stores the latest version number under "newUpdateNum".
        SharedPreferences.Editor editor = cwlptPreferences.edit();
        editor.putBoolean("newUpdateTip", true);
        editor.putString("newUpdateNum", tipsContentBean.getVersionNumberSum()); //最新版本号
        updateDialog.setCanceledOnTouchOutside(false);
        editor.commit();
    }

    // 升级相关方法
    @Override
    public void showOptionalUpdate(final UpdateVersionContentBean bean) {

        // No update dialog is built once an exit has been requested through the intent extras.
        if (BaseFragment.exitApp) return;

        // Dialog work is posted to the UI thread, so this callback can be invoked from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(IndexActivity.this, R.style.theme_dialog_common);
                // Back-key cancel clears isDownloading. The ok button sets it and stops the
                // version check.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isDownloading = false; //没有下载
                    }
                });
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_update_view);

                TextView messageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
                String verDesc = bean.getVerDesc();
                String updateContent = StringUtil.isBlank(verDesc) ? getString(R.string.update_version_tips) : verDesc;
                messageTV.setText(Html.fromHtml(updateContent));
                messageTV.setMovementMethod(ScrollingMovementMethod.getInstance());

                ((Button) dialog.findViewById(R.id.ok)).setText(getString(R.string.confirm));
                ((Button) dialog.findViewById(R.id.cancel)).setText(getString(R.string.cancel));
                ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The cancel button clears the force flag, so declining an optional update
                        // does not block the app.
                        updatePresenter.setForceUpdate(false); //非强制升级标志

                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isDownloading = true; //下载开始

                        updatePresenter.cancelVersionCheck();

                        dialog.dismiss();
                    }
                });
                dialog.show();
                SharedPreferences.Editor editor = cwlptPreferences.edit();
                // Records when the optional update prompt was last shown.
                editor.putLong("lastCheckVersionTime", System.currentTimeMillis());//检查升级时间
                editor.commit();
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        lastServerCount = msg;
        updateMessageBadge(msg);
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        LogUtil.logError("IndexActivity", "setCheckResumePermission checkResumeVersion:" + checkResumeVersion);
        checkResumeVersion = isLoading;
    }

    /**
     * 1-2、初始化viewPager view,为fragmen渲染view
     */
    public void openAppSettings() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
        currentRadio = homeRadio;
    }

    @Override
    public void showWifiUpdate(final UpdateVersionContentBean updateVersionContentBean) {

        if (BaseFragment.exitApp) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                forceUpdateDialog = new Dialog(IndexActivity.this, R.style.theme_dialog_common);
                // The force dialog cannot be closed with back. Only dismissDownloadDialog removes
                // it.
                forceUpdateDialog.setCancelable(false);
                forceUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                forceUpdateDialog.setContentView(R.layout.dialog_download_view);
                ProgressBar downloadProgressBar = (ProgressBar) forceUpdateDialog.findViewById(R.id.downloadManagerPB);
                TextView messageTV = (TextView) forceUpdateDialog.findViewById(R.id.messageTV);
                String verDesc = updateVersionContentBean.getVerDesc();
                String forceMessage = StringUtil.isBlank(verDesc) ? getString(R.string.constraint_update_message) : verDesc;
                messageTV.setText(Html.fromHtml(forceMessage));
                messageTV.setMovementMethod(ScrollingMovementMethod.getInstance());

                TextView appDownloadSpeedTV = (TextView) forceUpdateDialog.findViewById(R.id.appDownloadSpeedTV);
                TextView appDownloadProgressTV = (TextView) forceUpdateDialog.findViewById(R.id.appDownloadProgressTV);
                TextView updateMessageTV = (TextView) forceUpdateDialog.findViewById(R.id.updateMessageTV);

                forceUpdateDialog.show();
                // Without a download path, the force flag is cleared and a generic server error
                // toast is shown through onUpdateError("").
                if (updateVersionContentBean == null || StringUtil.isBlank(updateVersionContentBean.getVerPath())) {
                    updatePresenter.setForceUpdate(false); //非强制升级标志
                    dismissDownloadDialog();
                    onUpdateError("");
                    return;
                }
                isDownloading = true; // 下载开始
                // The presenter drives the progress bar and the speed and progress text views of
                // this dialog.
                updatePresenter.showUpdateProgress(downloadProgressBar, appDownloadSpeedTV, appDownloadProgressTV);
            }
        });
    }

    @Override
    public void onUpdateError(final String msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or blank message falls back to the server_error string.
                String message = StringUtil.isBlank(msg) ? AppUtil.getString2(R.string.server_error) : msg;
                AppUtil.showToast(message);
            }
        });
    }

    @Override
    public void onExitApp() {

        // Closes the update tips dialog and drops the reference so a later call does nothing.
        if (updateDialog != null && updateDialog.isShowing()) {
            LogUtil.logDebug("IndexActivity", "dismissForceProgressDialog");
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    @Override
    public void showMobileUpdate(final UpdateVersionContentBean updateVersionContentBean) {

        if (BaseFragment.exitApp) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
                builder.setTitle(getString(R.string.important_tips));
                String verDesc = updateVersionContentBean.getVerDesc();
                String updateContent = StringUtil.isBlank(verDesc) ? getString(R.string.important_update_tips) : verDesc;
                builder.setMessage(Html.fromHtml(updateContent));
                builder.setCancelable(false);

                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming on a mobile connection goes on to the same download dialog as
                        // on Wi-Fi. Cancelling clears the force flag and returns to login.
                        showWifiUpdate(updateVersionContentBean);
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        updatePresenter.setForceUpdate(false); //非强制升级标志
                        AppUtil.restartToLogin(IndexActivity.this);
                    }
                });
                builder.show();
            }
        });
    }

    public void updateMessageBadge(String number) {
        // Stored before any view work so refreshMessageBadge can redraw the same count after a tab
        // switch.
        messageCount = number;
        if (!StringUtil.isBlank(number)) {
            messageNumView.setVisibility(View.VISIBLE);
            if (!"0".equals(number)) {
                String tempNum;
                // Counts above 99 show the capped string. "120" shows message_count_max_number,
                // "99" shows as is, and "0" or blank hides the badge. The value must be a decimal
                // integer string for Integer.valueOf.
                if (Integer.valueOf(number) > 99) {
                    tempNum = getString(R.string.message_count_max_number);
                } else
                    tempNum = number;
                messageNumView.setText(tempNum);
            } else
                messageNumView.setVisibility(View.GONE);
        } else
            messageNumView.setVisibility(View.GONE);
        // Page 1 is the friends tab, which never shows the badge, even when a new count arrives
        // while it is open.
        if (1 == viewPager.getCurrentItem()) messageNumView.setVisibility(View.GONE);
    }

    public void dismissDownloadDialog() {
        if (forceUpdateDialog != null && forceUpdateDialog.isShowing()) {
            LogUtil.logDebug("IndexActivity", "dismissForceProgressDialog");
            forceUpdateDialog.dismiss();
            forceUpdateDialog = null;
        }
    }

    @Override
    public void showForceUpdate(final UpdateVersionContentBean updateVersionContentBean) {
        // Kept so onRequestPermissionsResult can pass the same bean to handleUpdate once storage
        // access is answered.
        tempBean = updateVersionContentBean;
        // Runtime storage permission is checked on Jelly Bean and later. Older devices go straight
        // to handleUpdate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // The permission prompt pauses and resumes this activity. With the flag false,
                // onResume does not start another version check while the request is pending.
                checkResumeVersion = false;

                ActivityCompat.requestPermissions(IndexActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS}, 101);
                return;
            }
        }
        updatePresenter.handleUpdate(updateVersionContentBean);
    }

    @Override
    public void onUpdateConfirmed() {

        dismissDownloadDialog();
    }

    /**
     * After a cancelled update, both dialogs close and the version check runs again with the force
     * error text.
     */
    @Override
    public void onUpdateCancelled() {

        dismissDownloadDialog();

        onExitApp();

        updatePresenter.checkVersion(AppUtil.getString2(R.string.force_error_new_version_allow)); //再次进行升级
    }

    /**
     * 退出到登陆页面 回到首页
     */
    public void resetToHomeTab() {
        viewPager.setCurrentItem(0);
        currentRadio = homeRadio;
        currentRadio.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        updatePresenter.fetchUnreadCount();
    }

    @Override
    public void onClick(View mView) {

        // A tap that counts as a double click checks the previous tab again, undoing the
        // RadioButton's own check of the tapped one.
        if (AppUtil.isDoubleClick()) {
            currentRadio.setChecked(true);
            return;
        }

        Intent callIntent = null;

        // Tab buttons switch pages and return. Icon buttons fall through to startActivity.
        switch (mView.getId()) { //选项卡
            case R.id.homeRB:
                currentRadio = homeRadio;

                selectPage(0);
                return;
            case R.id.friendManagerRB:
                currentRadio = friendRadio;

                selectPage(1);
                return;
            case R.id.personCenterRB:
                currentRadio = personRadio;

                selectPage(2);
                return;

            case R.id.icon:
                callIntent = new Intent(this, PersonImageActivity.class);
                break;
            case R.id.messageIV:
                callIntent = new Intent(this, MessageActivity.class);
                break;
            case R.id.scanningIV:

                // Without camera permission, this tap only requests it with code 1 and opens
                // nothing.
                if (ContextCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IndexActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    return;
                }

                callIntent = new Intent(this, CaptureActivity.class);
                break;
        }
        if (callIntent != null)
            startActivity(callIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /***************** activity **************/
        setContentView(R.layout.activity_index);
        // This runs before initViews, so updatePresenter is still null on a fresh start. That is
        // why handleIntent checks it before use.
        handleIntent(getIntent());

        initViews();

        AppUtil.currentActivity = this;

        LogUtil.logDebug("IndexActivity", "onCreate");
    }

    @Override
    protected void onDestroy() {
        LogUtil.logDebug("IndexActivity", "onDestroy");

        // Resets the presenter's static config value, so a new IndexActivity does not start from
        // this instance's value.
        IndexPresenter.cfgValue = -1;
        updatePresenter.unregisterConnectivityReceiver();

        if (gpsDialog != null && gpsDialog.isShowing())
            gpsDialog.dismiss();

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Two back presses within 2000 ms leave the app. Presses at 10000 and 11500 ms differ
            // by 1500, so the second one takes the exit path. A gap of 2000 or more only shows the
            // toast again and consumes the key.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                AppUtil.showToast(getString(R.string.exit_app));
                // Clearing the flag makes the next onResume skip checkVersion and run
                // checkPermissions and fetchUpdateTips instead.
                setLoadingState(false);
                return true;
            }
            CityAddressDao2 addressDao = CityAddressDao2.getInstance(this);

            // The flag is true only while the usage record is inserted. If it is already set, no
            // record is written.
            if (!addressDao.isInsertRecordDB()) {
                addressDao.setInsertRecordDB(true);
                // The usage record holds the device model, brand and OS release, stored with the
                // user's phone number.
                String desc = "手机型号:" + Build.MODEL + ",手机品牌:" + Build.BRAND + ",手机操作系统版本号:" + Build.VERSION.RELEASE + " " + getString(R.string.server_start);
                addressDao.insertAddress(String.valueOf(System.currentTimeMillis()), "", "", 0, desc, ApplicationInfo.getInstance().getUserPhone(), "");
                addressDao.setInsertRecordDB(false);
                //记录应用使用信息
            }
            resetToHomeTab();
            AppUtil.restartToLogin(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.logDebug("IndexActivity", "onNewIntent");
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LogUtil.logDebug("IndexActivity", "onPause");
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 101 comes only from showForceUpdate. The camera request uses code 1 and is
        // not handled here, so the user has to tap scan again after granting it.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updatePresenter.handleUpdate(tempBean); //开始升级
            } else {
                updatePresenter.checkVersion(AppUtil.getString2(R.string.file_permission_denied));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        LogUtil.logDebug("IndexActivity", "onResume");
        // Checks the radio for the page last shown, since currentRadio tracks the pager, not the
        // button group.
        if (currentRadio != null)
            currentRadio.setChecked(true);

        updatePresenter.fetchUnreadCount();

        // With checkResumeVersion true, a version check runs unless the force download dialog is
        // already on screen, which avoids stacking a second check over it. With it false, the
        // activity checks permissions and fetches update tips instead.
        if (checkResumeVersion) {
            if (forceUpdateDialog == null || !forceUpdateDialog.isShowing())
                updatePresenter.checkVersion(AppUtil.getString2(R.string.new_version_allow));
        } else {
            checkPermissions();
            //去检测用户的版本
            updatePresenter.fetchUpdateTips();
        }
        // The remote picture is preferred, and the local file path is the fallback. person_heade
        // is shown when loading fails.
        if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserPicture()))
            Picasso.with(this).load(ApplicationInfo.getInstance().getUserPicture()).error(R.drawable.person_heade)
                    .transform(new CircleTransform()).fit().into(iconView);
        else if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserFilePath()))
            Picasso.with(this).load(ApplicationInfo.getInstance().getUserFilePath()).error(R.drawable.person_heade)
                    .transform(new CircleTransform()).fit().into(iconView);

        super.onResume();

    }

    /**
     * Static, so the download state is shared by every instance and by the update code.
     */
    public static  boolean isDownloading;

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The fragment is told first, before the toolbar is switched to match the selected
            // tab.
            FragmentFactory.getFragment(index).onTabSelected();
            switch (index) {
                case 0:
                    currentRadio = homeRadio; //首页(显示个人头像)

                    iconView.setVisibility(View.VISIBLE);
                    if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserPicture()))//头像
                        Picasso.with(IndexActivity.this).load(ApplicationInfo.getInstance().getUserPicture()).error(R.drawable.person_heade)
                                .transform(new CircleTransform()).fit().into(iconView);
                    leftTitleView.setVisibility(View.VISIBLE);
                    leftTitleView.setText(ApplicationInfo.getInstance().getUserName());
                    centerTitleView.setVisibility(View.GONE);
                    qrCodeIconView.setVisibility(View.GONE);
                    scanIconView.setVisibility(View.VISIBLE);
                    messageIconView.setVisibility(View.VISIBLE);
                    // From the first page change onward, these icons use TabClickListener instead
                    // of the activity's own onClick.
                    scanIconView.setOnClickListener(new TabClickListener(0));
                    messageIconView.setOnClickListener(new TabClickListener(0));
                    refreshMessageBadge();
                    break;
                case 1:
                    currentRadio = friendRadio; //交友管理

                    iconView.setVisibility(View.GONE);
                    leftTitleView.setVisibility(View.GONE);
                    centerTitleView.setVisibility(View.VISIBLE);
                    centerTitleView.setText(getString(R.string.my_friend));
                    scanIconView.setVisibility(View.GONE);
                    qrCodeIconView.setVisibility(View.GONE);
                    messageIconView.setVisibility(View.GONE);
                    messageNumView.setVisibility(View.GONE);
                    break;
                case 2:
                    messageNumView.setVisibility(View.GONE);

                    currentRadio = personRadio; //个人中心

                    iconView.setVisibility(View.GONE);
                    leftTitleView.setVisibility(View.GONE);
                    centerTitleView.setVisibility(View.VISIBLE);
                    centerTitleView.setText(getString(R.string.person_center));
                    scanIconView.setVisibility(View.GONE);
                    qrCodeIconView.setVisibility(View.VISIBLE);
                    messageIconView.setVisibility(View.VISIBLE);
                    qrCodeIconView.setOnClickListener(new TabClickListener(2));
                    messageIconView.setOnClickListener(new TabClickListener(2));
                    refreshMessageBadge();
                    break;
            }
            currentRadio.setChecked(true);
        }

        /**
         * The tab index gates which icons act: scan only on tab 0 and the QR code only on tab 2.
         * The message icon opens on any tab.
         */
        private class TabClickListener implements View.OnClickListener {

            private final int tab;

            public TabClickListener(int current) {
                tab = current;
            }


            @Override
            public void onClick(View mView) {

                Intent intent = null;

                switch (mView.getId()) { // 处理点击事件
                    case R.id.scanningIV:
                        // Scan works only from the home tab, with the same camera permission rule
                        // as in onClick.
                        if (tab != 0) return;

                        if (ContextCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(IndexActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                            return;
                        }

                        intent = new Intent(IndexActivity.this, CaptureActivity.class);
                        break;
                    case R.id.myQRCodeIV:
                        if (tab != 2) return;
                        intent = new Intent(IndexActivity.this, ZXingActivity.class);
                        break;
                    case R.id.messageIV:
                        intent = new Intent(IndexActivity.this, MessageActivity.class);
                        break;
                }

                if (intent != null)
                    startActivity(intent);
            }
        }
    }
}
