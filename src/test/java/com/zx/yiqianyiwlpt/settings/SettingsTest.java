/*
 * Walks the settings screen reached from the main screen's "mine" tab: version and phone display,
 * logout, changes of login password, withdraw password and phone, update checks and downloads, the
 * message voice switch across a restart, and the server switch dialog. openSettings logs in and
 * opens the screen, and each test uses its own account because password and phone changes persist
 * on the test server. Several static values outlive a test (ServerConfig host and debug flag,
 * update flags on MyInfoActivity and IndexActivity, the server's version record), so server()
 * snapshots and restore() resets them. Update tests first call networkUp() so the background
 * service has run and the download finds disk room.
 */
package com.zx.yiqianyiwlpt.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.account.Screens;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.MainActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.ui.mine.setting.MyInfoActivity;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Account of the display test, whose phone number must appear on the settings screen.
     */
    private static final String PHONE = "13970000001";

    /**
     * ServerConfig.host before the test, put back afterwards because the server switch test
     * replaces it.
     */
    private String host;
    /**
     * Deep copy of the server's version record; tests change updateType and verNum on the live
     * one.
     */
    private JsonObject version;

    @Before
    public void server() throws Exception {
        Host.server();
        host = ServerConfig.host;
        version = Host.server().account.version.deepCopy();
        // Every test starts with external storage write already granted to the application.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The server, the app's static settings and update state as they were (they outlive a test). */
    @After
    public void restore() throws Exception {
        ServerConfig.host = host;
        ServerConfig.debugEnabled = false;
        // Each snapshot key is written back with add, which replaces the value a test set under
        // that key.
        for (String key : version.keySet()) {
            Host.server().account.version.add(key, version.get(key));
        }
        // These update flags are static, so an update started in one test would otherwise still be
        // marked as running in the next.
        MyInfoActivity.updateInProgress = false;
        MyInfoActivity.exitingUpdate = false;
        IndexActivity.isDownloading = false;
    }

    /** Logs in, taps the main screen's "mine" tab and its settings row. */
    private static Activity openSettings(String phone, String password) throws Exception {
        Activity index = Host.login(phone, password);
        // Host.settle runs pending work so the tab's content is in place before setTV is clicked.
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.setTV).performClick();
        // Returns the activity the settings row started.
        return Host.follow();
    }

    @Test
    public void settingsShowVersionAndPhone() throws Exception {
        Activity settings = openSettings(PHONE, "abc123");
        assertEquals(MyInfoActivity.class, settings.getClass());
        // On failure the message lists every visible text, to show what was displayed instead of
        // the version.
        assertTrue(Host.visibleTexts(settings).toString(), Host.visibleTexts(settings).contains("V1.0"));
        assertTrue(Host.visibleTexts(settings).contains(PHONE));
    }

    @Test
    public void logoutShowsLoginAndEndsTheToken() throws Exception {
        Activity settings = openSettings("13970000002", "abc123");
        // Token read before logout, to show afterwards that the server no longer accepts it.
        String token = ApplicationInfo.getInstance().getTokenId();
        settings.findViewById(R.id.exitTV).performClick();
        // Logout is asynchronous, so the test waits for the settings screen to finish before
        // following to login.
        Host.waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class, Host.follow().getClass());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationInfo.getInstance().getIsLogin());
        // A request sent with the old token gets status 501 from the server.
        assertEquals(501, postWithToken(token, "600008", "driverId", "").getStatus());
    }

    @Test
    public void changeLoginPasswordLogsOutAndTheNewOneWorks() throws Exception {
        Activity settings = openSettings("13970000004", "abc123");
        settings.findViewById(R.id.modifyLoginPwdTV).performClick();
        Activity change = Host.follow();
        ((EditText) change.findViewById(R.id.oldPasswordET)).setText("abc123");
        ((EditText) change.findViewById(R.id.passwordET)).setText("xyz789");
        change.findViewById(R.id.submitTV).performClick();
        // Success logs out: the change screen finishes and the login screen is started; logging in
        // with the new password must then reach the main screen.
        Host.waitFor(change::isFinishing);
        assertEquals("登录密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, Host.follow().getClass());
        assertEquals(IndexActivity.class, Host.login("13970000004", "xyz789").getClass());
    }

    @Test
    public void changeLoginPasswordRefusesEqualOrShortPasswords() throws Exception {
        Activity settings = openSettings("13970000005", "abc123");
        settings.findViewById(R.id.modifyLoginPwdTV).performClick();
        Activity change = Host.follow();
        // Kept to check its enabled state while the fields change.
        View submit = change.findViewById(R.id.submitTV);
        ((EditText) change.findViewById(R.id.oldPasswordET)).setText("abc123");
        ((EditText) change.findViewById(R.id.passwordET)).setText("abc12");
        // With a five-character new password, submit stays disabled.
        assertFalse(submit.isEnabled());
        ((EditText) change.findViewById(R.id.passwordET)).setText("abc123");
        // A six-character new password enables submit; one equal to the old is refused with a
        // toast once pending work settles.
        submit.performClick();
        Host.settle();
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.oldPasswordET)).setText("wrong1");
        submit.performClick();
        // A wrong old password gets its toast only after a reply, so the test waits, and the
        // screen must stay open.
        Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void setThenChangeWithdrawPassword() throws Exception {
        String phone = "13970000006";
        Activity settings = openSettings(phone, "abc123");
        settings.findViewById(R.id.modifyCashPwdTV).performClick();
        // The withdraw password screen is started asynchronously, so the test waits until a start
        // is queued before following it.
        Host.waitFor(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        Activity cash = Host.follow();
        // With no withdraw password yet, the screen is titled for setting one.
        assertTrue(Host.visibleTexts(cash).contains("设置提现密码"));
        // Requests an SMS code; the toast confirms it was sent.
        cash.findViewById(R.id.loginIdentifyTV).performClick();
        Host.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) cash.findViewById(R.id.passwordET)).setText("135790");
        // Delivers the code the server issued for this phone as an incoming SMS; the app fills the
        // code field itself, as the next assert checks.
        Screens.receiveSms(Host.server().account.smsCode(phone, "5"));
        assertEquals(Host.server().account.smsCode(phone, "5"), Host.text(cash, R.id.loginIdentifyET));
        cash.findViewById(R.id.loginBtn).performClick();
        Host.waitFor(cash::isFinishing);
        assertEquals("提现密码设置成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = Host.server().account.userByPhone(phone);
        // checkWithdrawPwd is given the password in Base64Util form, the form the app sends.
        assertTrue(Host.server().account.checkWithdrawPwd(user, Base64Util.encryptString("135790")));

        // Now that a password exists, the same row opens the screen titled for changing it.
        settings.findViewById(R.id.modifyCashPwdTV).performClick();
        Host.waitFor(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(Host.visibleTexts(Host.follow()).contains("修改提现密码"));
    }

    @Test
    public void withdrawPasswordRefusesAWrongCode() throws Exception {
        Activity settings = openSettings("13970000007", "abc123");
        settings.findViewById(R.id.modifyCashPwdTV).performClick();
        Host.waitFor(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        Activity cash = Host.follow();
        ((EditText) cash.findViewById(R.id.passwordET)).setText("135790");
        ((EditText) cash.findViewById(R.id.loginIdentifyET)).setText("000000");
        // A code typed without first requesting one is refused with a toast asking to get one
        // first, and the screen stays open.
        cash.findViewById(R.id.loginBtn).performClick();
        Host.waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cash.isFinishing());
    }

    @Test
    public void changePhoneThenLoginWithTheNewPhone() throws Exception {
        Activity settings = openSettings("13970000008", "abc123");
        settings.findViewById(R.id.modifyPhoneNumTV).performClick();
        // Changing the phone first confirms the login password on a check screen, which finishes
        // and starts the modify screen.
        Activity check = Host.follow();
        ((EditText) check.findViewById(R.id.oldPasswordET)).setText("abc123");
        check.findViewById(R.id.submitTV).performClick();
        Host.waitFor(check::isFinishing);
        Activity modify = Host.follow();
        ((EditText) modify.findViewById(R.id.loginPhoneNumberET)).setText("13970000018");
        modify.findViewById(R.id.loginIdentifyTV).performClick();
        Host.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The new phone's code arrives as an SMS and the app fills it in, as the next assert
        // checks.
        Screens.receiveSms(Host.server().account.smsCode("13970000018", "4"));
        assertEquals(Host.server().account.smsCode("13970000018", "4"), Host.text(modify, R.id.loginIdentifyET));
        modify.findViewById(R.id.loginBtn).performClick();
        Host.waitFor(modify::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // The locally stored phone follows the change, and the new phone with the old password
        // reaches the main screen.
        assertEquals("13970000018", ApplicationInfo.getInstance().getUserPhone());
        assertEquals(IndexActivity.class, Host.login("13970000018", "abc123").getClass());
    }

    @Test
    public void changePhoneRefusesAWrongPasswordOrPhone() throws Exception {
        Activity settings = openSettings("13970000009", "abc123");
        settings.findViewById(R.id.modifyPhoneNumTV).performClick();
        Activity check = Host.follow();
        ((EditText) check.findViewById(R.id.oldPasswordET)).setText("wrong1");
        check.findViewById(R.id.submitTV).performClick();
        // A wrong login password gets its toast after a reply, and the check screen stays open.
        Host.waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());

        ((EditText) check.findViewById(R.id.oldPasswordET)).setText("abc123");
        check.findViewById(R.id.submitTV).performClick();
        Host.waitFor(check::isFinishing);
        Activity modify = Host.follow();
        ((EditText) modify.findViewById(R.id.loginPhoneNumberET)).setText("1397000");
        ((EditText) modify.findViewById(R.id.loginIdentifyET)).setText("123456");
        // A seven-digit phone is refused with a toast once pending work settles.
        modify.findViewById(R.id.loginBtn).performClick();
        Host.settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateDownloadsTheServedFileAndInstallsIt() throws Exception {
        // The background service must have run and seen the network before the update check; see
        // networkUp.
        networkUp();
        Activity settings = openSettings("13970000010", "abc123");
        // updateType "1" is this test's forced update; restore() puts back the original value.
        Host.server().account.version.addProperty("updateType", "1");
        settings.findViewById(R.id.updateVersionLL).performClick();
        // Not on wifi: the forced update asks before downloading.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Confirming starts the download; the install request appears once the file is written.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> install() != null);
        Intent install = install();
        // The installer gets the APK MIME type and a content URI under the app's FileProvider
        // authority.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zx.yiqianyiwlpt.fileprovider", install.getData().getAuthority());
        // The file is read from the app's cache folder and must hold exactly the bytes the test
        // server serves.
        File apk = new File(FileUtil.getCacheFolder(settings), "cwlpt_2");
        assertEquals("stand-in update package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void optionalUpdateAsksThenDownloadsInTheNotification() throws Exception {
        networkUp();
        Activity settings = openSettings("13970000011", "abc123");
        // Any dialog already showing after login is noted, so the wait below looks for a new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.updateVersionLL).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text carries the update notes from the server's version record.
        assertTrue(((TextView) dialog.findViewById(R.id.dialogMessageTV)).getText().toString().contains("优化订单节点操作"));
        // Accepting moves the download into a notification; the test waits for one whose text
        // reports completion.
        dialog.findViewById(R.id.ok).performClick();
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> Shadows.shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> "新版本下载完成".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // Tapping the finished notification opens the installer for the downloaded file.
        Shadows.shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        // Sending the notification's pending intent starts the installer with a FileProvider URI.
        assertEquals("com.zx.yiqianyiwlpt.fileprovider", install().getData().getAuthority());
        // The download is over: the entry checks again instead of saying it is still downloading.
        Dialog done = ShadowDialog.getLatestDialog();
        // A new dialog after a new tap shows the downloading state was cleared when the download
        // ended.
        settings.findViewById(R.id.updateVersionLL).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != done && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateCheckWhenNotNewerSaysLatest() throws Exception {
        networkUp();
        Activity settings = openSettings("13970000012", "abc123");
        // With the server's verNum set to "1", the check from the settings row ends in the
        // up-to-date toast.
        Host.server().account.version.addProperty("verNum", "1");
        settings.findViewById(R.id.updateVersionLL).performClick();
        Host.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messageVoiceSwitchIsKeptAfterTheAppRestarts() throws Exception {
        Activity settings = openSettings("13970000013", "abc123");
        // The switch shows its state only through its background drawable, compared by resource
        // id.
        View voice = settings.findViewById(R.id.messageTV);
        // The switch is "do not disturb": set ("open"), an in-app message push is not spoken.
        assertTrue(Host.visibleTexts(settings).contains("消息免打扰"));
        assertEquals(R.drawable.ico_close, Shadows.shadowOf(voice.getBackground()).getCreatedFromResId());
        voice.performClick();
        assertEquals(R.drawable.ico_open, Shadows.shadowOf(voice.getBackground()).getCreatedFromResId());

        // A new process: fresh singletons, then the app restores its cached state and starts.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the old process's screens are gone
        }
        // Started activities were drained first, so follow() sees only screens from the restart;
        // running the application's onCreate again and the splash rebuilds state from what the app
        // cached.
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the clock 3500 ms so the splash's timed step passes and the main screen is started.
        Host.runClock(3500);
        Activity index = Host.follow();
        assertEquals(IndexActivity.class, index.getClass());
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.setTV).performClick();
        View voiceAgain = Host.follow().findViewById(R.id.messageTV);
        // The switch is still set, so the setting came from the cache and not from memory.
        assertEquals(R.drawable.ico_open, Shadows.shadowOf(voiceAgain.getBackground()).getCreatedFromResId());
    }

    @Test
    public void serverSwitchCodeSwapsTheHostAndLogsOut() throws Exception {
        Activity settings = openSettings("13970000014", "abc123");
        settings.findViewById(R.id.changeIpAddressTV).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView)).setText("999999");
        // Typing the full code alone replaces the input dialog with a confirm tip, and the host
        // and base URL have already changed before it is confirmed.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("确定切换到生产环境吗？", ((TextView) tip.findViewById(R.id.dialogMessageTV)).getText().toString());
        assertEquals("prod.logistics.example", ServerConfig.host);
        assertEquals("https://prod.logistics.example/intf", ServerConfig.baseUrl);
        // Confirming finishes settings, opens login and ends the login state.
        tip.findViewById(R.id.ok).performClick();
        Host.waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class, Host.follow().getClass());
        assertFalse(ApplicationInfo.getInstance().getIsLogin());
    }

    @Test
    public void serverSwitchWrongCodeOnlyShowsTheErrorTip() throws Exception {
        Activity settings = openSettings("13970000015", "abc123");
        // Base URL kept to show a wrong code leaves it unchanged.
        String baseUrl = ServerConfig.baseUrl;
        settings.findViewById(R.id.changeIpAddressTV).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView)).setText("123456");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("密码错误，无法切换环境", ((TextView) tip.findViewById(R.id.dialogMessageTV)).getText().toString());
        // Dismissing the error tip closes it only: the screen stays, the base URL is unchanged and
        // the driver is still logged in.
        tip.findViewById(R.id.ok).performClick();
        Host.settle();
        assertFalse(tip.isShowing());
        assertFalse(settings.isFinishing());
        assertEquals(baseUrl, ServerConfig.baseUrl);
        assertTrue(ApplicationInfo.getInstance().getIsLogin());
    }

    /** The phone's part at app start: the app's background service runs and hears that the network is up. */
    private static void networkUp() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(SysStaticDataService.class).create().startCommand(0, 1);
        // The phone has room for downloads (okdownload checks before it writes).
        ShadowStatFs.registerStats(FileUtil.getCacheFolder(RuntimeEnvironment.getApplication()), 100000, 50000, 50000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The service answers the broadcast asynchronously; ServerConfig.debugEnabled turning on
        // shows its network handling ran.
        Host.waitFor(() -> ServerConfig.debugEnabled);
        Host.settle();
    }

    /** The install request the app last started, if any. */
    private static Intent install() {
        // peek leaves the intent queued, so repeated calls during a wait see the same intent.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Only a VIEW action counts; any other started activity gives null.
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent : null;
    }

    /** One request with a given token, as the app sends it. */
    private static CommonInfoBean postWithToken(String token, String inCode, String... keyValues) throws Exception {
        Map<String, Object> content = new HashMap<>();
        // keyValues alternates keys and values; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            content.put(keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("inCode", inCode);
        params.put("tokenId", token);
        params.put("content", content);
        // Posts the same map shape the app sends, with inCode, tokenId and a content map, and
        // returns the parsed bean whose status the caller checks.
        return HttpManager.postRequest(RuntimeEnvironment.getApplication(), params, CommonInfoBean.class, false);
    }
}
