/*
 * Runs the signed-in user's settings screen. Taps on its rows lead to password, phone-number and
 * notification settings, a manual version check, a code-guarded switch between two server hosts,
 * and logout. Two presenters serve it. The one from createPresenter handles password status and
 * logout. presenter2 drives version checks and downloads and reports back through the IndexView
 * and UpdateCallback methods here, which post their UI work with runOnUiThread. The static flags
 * exitingUpdate and updateInProgress gate repeated update requests. onResume starts a version
 * check unless needCheckUpdate is cleared or a download dialog is showing.
 */
package com.zx.yiqianyiwlpt.ui.mine.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.UpdateVersionTipsBean;
import com.zx.yiqianyiwlpt.bean.common.UpdateVersionContentBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.index.IndexPresenter;
import com.zx.yiqianyiwlpt.index.IndexView;
import com.zx.yiqianyiwlpt.account.password.PasswordPresenter;
import com.zx.yiqianyiwlpt.account.password.PasswordView;
import com.zx.yiqianyiwlpt.update.UpdateCallback;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.update.AppVersionUtil;
import com.zx.yiqianyiwlpt.widget.view.PasswordInputView;

/**
 * Implements IndexView, PasswordView and UpdateCallback so both presenters can report back to this
 * one activity. presenter2 is only created in initViews, so the callbacks and lifecycle methods
 * depend on onCreate having run first.
 */
public class MyInfoActivity extends MvpActivity implements View.OnClickListener, IndexView, PasswordView, UpdateCallback {


    private static final String TAG = MyInfoActivity.class.getName();
    private TextView versionTV;
    private LinearLayout updateVersionLayout;
    private TextView exitTV, phoneNumTV;
    private TextView changeIpAddressTV, changeIpAddressHintTV;
    private ImageView messageImage;

    /**
     * When true, onResume asks presenter2 for a version check. showForceUpdate clears it while the
     * storage permission is requested; otherwise it follows whatever setLoadingState receives.
     */
    private boolean needCheckUpdate = true;
    /**
     * Kept in a field so the click listener built alongside the dialog can dismiss it.
     */
    private Dialog confirmDialog;

    /**
     * Switches ServerConfig between the production and demo hosts and shows a one-button tips
     * dialog describing the result. With isError set, only an error tip is shown and the host is
     * left unchanged. The message stays empty, and no dialog appears, unless v is
     * changeIpAddressTV.
     */
    private void switchEnvironment(View v, boolean isError) {
        String message = "";
        if (v.getId() == R.id.changeIpAddressTV) {
            if (isError) {
                message = AppUtil.getString2(R.string.error_change_enviroment_tips);
            } else {
                // Any host other than the production one, not only the demo host, is switched to
                // production. Production is reached over https and demo over plain http, and both
                // base URLs end in /intf.
                if ("prod.logistics.example".equals(ServerConfig.host)) {
                    ServerConfig.host = "demo.logistics.example";
                    message = AppUtil.getString2(R.string.change_to_demo_environment_tips);
                    ServerConfig.baseUrl = "http://" + ServerConfig.host + "/intf";
                } else {
                    ServerConfig.host = "prod.logistics.example";
                    message = AppUtil.getString2(R.string.change_to_produce_environment_tips);
                    ServerConfig.baseUrl = "https://" + ServerConfig.host + "/intf";
                }
            }
        }
        if (!StringUtil.isBlank(message)) {
            confirmDialog = CommonDialogs.showThemedTipsDialog(this, message, "", AppUtil.getString2(R.string.confirm), "", -1, -1, -1, -1, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // Logout follows only a real switch; after a wrong code the user stays signed
                    // in.
                    if (!isError) {
                        ((PasswordPresenter) presenter).logout();
                    }
                }
            });
            // The dialog can only be closed with its button.
            confirmDialog.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Treats the input as complete once its trimmed text has exactly six characters. At that point
     * it hides the keyboard, calls switchEnvironment with isError set unless the text equals the
     * fixed code, and closes the dialog. Shorter input does nothing, so the user can keep typing.
     */
    private void bindPasswordInput(EditText passwordInputView, Dialog dialog) {
        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ties the watcher to the view with the passwordInputView id from the dialog
                // layout.
                if (passwordInputView.getId() == R.id.passwordInputView) {
                    String inputString = passwordInputView.getText().toString().trim();
                    if (!StringUtil.isBlank(inputString) && inputString.length() == 6) {
                        KeyboardUtil.hideKeyboard(passwordInputView);
                        // Passes changeIpAddressTV even when the hint row opened the dialog, so
                        // the id check in switchEnvironment passes.
                        switchEnvironment(changeIpAddressTV, !"999999".equals(inputString));
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Must run after setContentView, since it looks up views in activity_my_info. It also creates
     * presenter2, which onResume, onStop and onDestroy use without a null check.
     */
    private void initViews() {
        // AppUtil.currentActivity is the first argument, and this activity is passed for each of
        // the three callback arguments.
        presenter2 = new IndexPresenter(AppUtil.currentActivity, this, this, this);
        TextView modifyLoginPwdTV = (TextView) findViewById(R.id.modifyLoginPwdTV);
        TextView modifyCashPwdTV = (TextView) findViewById(R.id.modifyCashPwdTV);
        TextView modifyPhoneNumTV = (TextView) findViewById(R.id.modifyPhoneNumTV);
        phoneNumTV = (TextView) findViewById(R.id.phoneNumTV);
        TextView restCarTV = (TextView) findViewById(R.id.restCarTV);
        CheckBox messageVoiceCB = (CheckBox) findViewById(R.id.messageVoiceCB);
        messageImage = (ImageView) findViewById(R.id.messageTV);

        modifyLoginPwdTV.setOnClickListener(this);
        modifyCashPwdTV.setOnClickListener(this);
        modifyPhoneNumTV.setOnClickListener(this);
        restCarTV.setOnClickListener(this);
        messageVoiceCB.setOnClickListener(this);
        messageImage.setOnClickListener(this);

        versionTV = (TextView) findViewById(R.id.updateVersionTV);
        updateVersionLayout = (LinearLayout) findViewById(R.id.updateVersionLL);
        exitTV = (TextView) findViewById(R.id.exitTV);

        // Shows "V" followed by the installed version name, e.g. V2.3.1.
        versionTV.setText("V" + AppVersionUtil.getVersionName(getApplicationContext()));

        changeIpAddressTV = (TextView) findViewById(R.id.changeIpAddressTV);
        changeIpAddressHintTV = (TextView) findViewById(R.id.changeIpAddressHintTV);
        // Must come after both row lookups, since it sets the visibility of both views.
        updateChangeIpVisibility();

        updateVersionLayout.setOnClickListener(this);
        changeIpAddressTV.setOnClickListener(this);
        changeIpAddressHintTV.setOnClickListener(this);
        exitTV.setOnClickListener(this);

        // A non-blank message flag means notifications are on; the toggle in onClick uses the same
        // rule.
        if (!StringUtil.isBlank(ApplicationInfo.getInstance().getIsMessgae())) {
            messageImage.setBackgroundResource(R.drawable.ico_open);
        } else {
            messageImage.setBackgroundResource(R.drawable.ico_close);
        }
    }

    /**
     * Only one of the two rows is visible. On the production host only the hint row shows;
     * otherwise the tappable row shows, labelled with the switch-to-production text. Both rows
     * open the same code dialog from onClick.
     */
    private void updateChangeIpVisibility() {
        if ("prod.logistics.example".equals(ServerConfig.host)) {
            changeIpAddressTV.setVisibility(View.GONE);
            changeIpAddressHintTV.setVisibility(View.VISIBLE);
        } else {
            changeIpAddressTV.setVisibility(View.VISIBLE);
            changeIpAddressHintTV.setVisibility(View.GONE);
            changeIpAddressTV.setText(AppUtil.getString2(R.string.change_to_produce_environment));
        }
    }

    /**
     * Requests the keyboard before showing the dialog so the code can be typed at once. The
     * watcher from bindPasswordInput closes the dialog after six characters.
     */
    private void showEnvironmentDialog() {
        final Dialog dialog = new Dialog(this, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_enviroment_pwd);
        PasswordInputView passwordInputView = (PasswordInputView) dialog.findViewById(R.id.passwordInputView);
        KeyboardUtil.showKeyboard(passwordInputView, this);
        bindPasswordInput(passwordInputView, dialog);
        dialog.show();
    }

    /**
     * No-op; this screen does not react to this callback.
     */
    @Override
    public void enterApplication() {

    }

    @Override
    public void showTipsUpdate(UpdateVersionTipsBean.UpdateVersionTipsContentBean updateVersionTipsContent) {

    }

    /**
     * Offers a skippable update. Cancelling, by button or back key, clears exitingUpdate and the
     * force flag on presenter2, so the update row can be tapped again. OK calls cancelVersionCheck
     * on presenter2 and closes the dialog. A blank description falls back to the default tip text,
     * and either text is rendered as HTML.
     */
    @Override
    public void showOptionalUpdate(final UpdateVersionContentBean updateVersionContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final Dialog dialog = new Dialog(MyInfoActivity.this, R.style.theme_dialog_common);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitingUpdate = false;
                        presenter2.setForceUpdate(false);
                    }
                });

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_update_view);

                TextView messsageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
                String message = updateVersionContent.getVerDesc();
                messsageTV.setText(Html.fromHtml(StringUtil.isBlank(message) ? getString(R.string.update_version_tips) : message));
                messsageTV.setMovementMethod(ScrollingMovementMethod.getInstance());

                ((Button) dialog.findViewById(R.id.ok)).setText(getString(R.string.confirm));
                ((Button) dialog.findViewById(R.id.cancel)).setText(getString(R.string.cancel));

                ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitingUpdate = false;
                        presenter2.setForceUpdate(false);
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter2.cancelVersionCheck();
                        dialog.dismiss();
                    }
                });

                dialog.show();

                // Records when this dialog was shown, under lastCheckVersionTime in the shared
                // preferences. commit writes synchronously.
                SharedPreferences.Editor editor = BaseActivity.cwlptPreferences.edit();
                editor.putLong("lastCheckVersionTime", System.currentTimeMillis());
                editor.commit();
            }
        });
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * presenter2 reports its loading state here, and that value decides whether the next onResume
     * starts a version check.
     */
    @Override
    public void setLoadingState(boolean isLoading) {
        needCheckUpdate = isLoading;
    }

    /**
     * The base class's presenter is a PasswordPresenter, which is why every use of presenter in
     * this class casts to that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createPasswordPresenter();
    }

    /**
     * Static, so the values outlive this activity and are shared across instances. exitingUpdate
     * is set when a manual check starts from the update row and cleared on each cancel path.
     * updateInProgress picks which busy toast that row shows.
     */
    public static boolean updateInProgress, exitingUpdate;
    private Dialog downloadDialog;
    public IndexPresenter presenter2;
    /**
     * Holds the forced update across the storage permission request so onRequestPermissionsResult
     * can pass it on.
     */
    private UpdateVersionContentBean pendingUpdate;

    /**
     * Shows a non-cancelable download dialog and gives its progress bar and two text views to
     * presenter2 to update. If the content has no download path, it clears both update flags,
     * shows the server-error toast through onUpdateError with an empty message, and closes the
     * dialog at once.
     */
    @Override
    public void showWifiUpdate(final UpdateVersionContentBean updateVersionContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示下载框
                downloadDialog = new Dialog(MyInfoActivity.this, R.style.theme_dialog_common);
                downloadDialog.setCancelable(false);
                downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                downloadDialog.setContentView(R.layout.dialog_download_view);

                ProgressBar progressBar = (ProgressBar) downloadDialog.findViewById(R.id.downloadManagerPB);

                TextView messsageTV = (TextView) downloadDialog.findViewById(R.id.messageTV);
                String message = updateVersionContent.getVerDesc();
                messsageTV.setText(Html.fromHtml(StringUtil.isBlank(message) ? getString(R.string.constraint_update_message) : message));
                messsageTV.setMovementMethod(ScrollingMovementMethod.getInstance());

                TextView downLoadSpeedText = (TextView) downloadDialog.findViewById(R.id.appDownloadSpeedTV);
                TextView downLoadProgressText = (TextView) downloadDialog.findViewById(R.id.appDownloadProgressTV);
                TextView appProgressTV = (TextView) downloadDialog.findViewById(R.id.updateMessageTV);

                downloadDialog.show();

                if (updateVersionContent != null && !StringUtil.isBlank(updateVersionContent.getVerPath())) {
                    presenter2.showUpdateProgress(progressBar, downLoadSpeedText, downLoadProgressText);
                } else {
                    exitingUpdate = false;
                    presenter2.setForceUpdate(false);
                    onUpdateError("");
                    updateInProgress = false;
                    dismissDownloadDialog();
                }
            }
        });
    }

    /**
     * Clears updateInProgress on the calling thread but shows the toast on the UI thread. A blank
     * message falls back to the generic server error text.
     */
    @Override
    public void onUpdateError(final String message) {
        updateInProgress = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtil.showToast(StringUtil.isBlank(message) ? AppUtil.getString2(R.string.server_error) : message);
            }
        });
    }

    /**
     * Stops the push service, swallowing any exception so the exit still completes. It then calls
     * finishActivitiesByClass for IndexActivity, starts the login screen and finishes this
     * activity. The success toast appears only when gotoLogin is true.
     */
    @Override
    public void navigateAfterLogout(boolean gotoLogin) {
        try {
            PushManager.stopWork(this);
        } catch (Exception e) {
        }
        finishActivitiesByClass(IndexActivity.class);
        Intent intent = new Intent(AppUtil.getAppContext(), LoginActivity.class);
        startActivity(intent);
        if (gotoLogin) {
            AppUtil.showToast(getString(R.string.exit_success));
        }
        this.finish();
    }

    @Override
    public void onExitApp() {

    }

    /**
     * Shows a non-cancelable alert with the update description. Confirming goes through
     * showWifiUpdate to start the download. Cancel clears both update flags and restarts the app
     * at the login screen through AppUtil.
     */
    @Override
    public void showMobileUpdate(final UpdateVersionContentBean updateVersionContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInfoActivity.this);
                builder.setTitle(getString(R.string.important_tips));
                String message = updateVersionContent.getVerDesc();
                builder.setMessage(Html.fromHtml(StringUtil.isBlank(message) ? getString(R.string.important_update_tips) : message));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //下载apk文件
                        showWifiUpdate(updateVersionContent);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exitingUpdate = false;
                        presenter2.setForceUpdate(false);
                        AppUtil.restartToLogin(MyInfoActivity.this);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Opens the cash password screen. onClick calls this directly when a withdraw password is
     * already set.
     */
    @Override
    public void refreshView() {
        startActivity(new Intent(this, ModifyCashPwdActivity.class));
    }

    /**
     * From API 16 on, write storage permission must be granted before presenter2.handleUpdate
     * runs. If it is missing, the update is held in pendingUpdate and both exitingUpdate and
     * needCheckUpdate are cleared. This stops the onResume that follows the system permission
     * dialog from starting another check. Request code 111 ties the answer to
     * onRequestPermissionsResult.
     */
    @Override
    public void showForceUpdate(UpdateVersionContentBean updateVersionContent) {
        pendingUpdate = updateVersionContent;
        if (Build.VERSION.SDK_INT >= 16) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                exitingUpdate = false;
                needCheckUpdate = false;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS},
                        111);
            } else {
                presenter2.handleUpdate(updateVersionContent);
            }
        } else {
            presenter2.handleUpdate(updateVersionContent);
        }
    }

    /**
     * The update has been accepted, so the busy flag is cleared and the download dialog closed.
     */
    @Override
    public void onUpdateConfirmed() {
        updateInProgress = false;
        dismissDownloadDialog();
    }

    /**
     * Closes the download dialog and asks presenter2 to check again, passing the forced-update
     * error text.
     */
    @Override
    public void onUpdateCancelled() {
        dismissDownloadDialog();
        presenter2.checkSystemPageVersion(AppUtil.getString2(R.string.force_error_new_version_allow));
    }

    protected PasswordPresenter createPasswordPresenter() {
        return new PasswordPresenter(this, this);
    }

    /**
     * Does nothing when there is no dialog or it is already hidden. Clearing the field lets
     * onResume see that no download dialog is showing.
     */
    public void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            LogUtil.logDebug(TAG, "HomeBroadcastReceiver");
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logDebug(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    /**
     * Each row tap either builds an Intent, started once after the switch, or acts at once. The
     * cash-password row opens the change screen when the stored flag equals ServerConfig.yesFlag,
     * and otherwise asks the PasswordPresenter for the status. The message toggle flips between
     * "1" and an empty string and caches the info each time.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.modifyLoginPwdTV:
                intent = new Intent(this, ModifyLoginPwdActivity.class);
                break;
            case R.id.modifyCashPwdTV:
                final ApplicationInfo info = ApplicationInfo.getInstance();
                if (ServerConfig.yesFlag.equals(info.getIsSetWithdrawPassword())) {
                    refreshView();
                } else {
                    ((PasswordPresenter) presenter).queryPasswordStatus();
                }
                break;
            case R.id.modifyPhoneNumTV:
                intent = new Intent(this, CheckLoginPwdActivity.class);
                break;
            case R.id.messageTV:
                if (!StringUtil.isBlank(ApplicationInfo.getInstance().getIsMessgae())) {
                    ApplicationInfo.getInstance().setIsMessgae("");
                    ApplicationInfo.getInstance().cacheInfo();
                    messageImage.setBackgroundResource(R.drawable.ico_close);
                } else {
                    ApplicationInfo.getInstance().setIsMessgae("1");
                    ApplicationInfo.getInstance().cacheInfo();
                    messageImage.setBackgroundResource(R.drawable.ico_open);
                }
                break;
            // Manual update check. A download already running in IndexActivity only shows a wait
            // toast. If no check is active, exitingUpdate is set and a check requested, but only
            // while ServerConfig.debugEnabled is true. While one is active, the toast says whether
            // a download or a check is under way.
            case R.id.updateVersionLL:
                if (IndexActivity.isDownloading) {
                    AppUtil.showToast("新版本已经在下载中，请稍后...");
                } else if (!exitingUpdate) {
                    if (ServerConfig.debugEnabled) {
                        exitingUpdate = true;
                        presenter2.requestVersionCheck(true);
                    }
                } else {
                    AppUtil.showToast(updateInProgress ? "正在下载新版本，请稍后..." : "正在检查版本更新，请稍后...");
                }
                break;
            case R.id.changeIpAddressTV:
            case R.id.changeIpAddressHintTV:
                showEnvironmentDialog();
                break;
            case R.id.exitTV:
                ((PasswordPresenter) presenter).logout();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The layout must be set before initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        setupTitleBar(0, this, getString(R.string.set), "", this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregisters presenter2's connectivity receiver before the base teardown runs.
        presenter2.unregisterConnectivityReceiver();
        super.onDestroy();
    }

    /**
     * Handles only request 111 from showForceUpdate. Only the first result, write storage, is
     * checked, so the outcome for write settings does not block the update. A denial or an empty
     * result starts a new check with the permission-denied message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 111) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter2.handleUpdate(pendingUpdate);
            } else {
                presenter2.checkSystemPageVersion(AppUtil.getString2(R.string.file_permission_denied));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Refreshes the masked phone number on every resume, since it can change in other screens. A
     * version check runs only when needCheckUpdate is set and no download dialog is showing.
     */
    @Override
    protected void onResume() {
        phoneNumTV.setText(AppUtil.getMaskedUserPhone(false));
        if (needCheckUpdate) {
            if (downloadDialog == null || !downloadDialog.isShowing()) {
                presenter2.checkSystemPageVersion(AppUtil.getString2(R.string.new_version_allow));
            }
        }
        super.onResume();
    }

    /**
     * When presenter2 reports that an update is needed, both static flags are reset on leaving, so
     * the update row does not stay in its busy state when the user returns.
     */
    @Override
    protected void onStop() {
        if (presenter2.needsUpdate()) {
            exitingUpdate = false;
            updateInProgress = false;
        }
        super.onStop();
    }
}
