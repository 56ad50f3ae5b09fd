package com.zx.yiqianyiwlpt.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Phone + password on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    /**
     * Replaced before each test by Host.server(); its account part is where registered users and
     * issued SMS codes are read back.
     */
    private StandInServer server;

    @Before
    public void server() throws Exception {
        server = Host.server();
    }

    /** A driver registered at the stand-in as the register screen makes one. */
    private void registered(String phone, String password) throws Exception {
        // Requests the type 3 code and posts it with the encoded password, so the driver exists on
        // the server before any screen is opened.
        Host.post("601030", "billId", phone, "type", "3");
        Host.post("600015", "billId", phone, "verifyCode", server.account.smsCode(phone, "3"),
                "loginPwd", Base64Util.encryptString(password));
    }

    @Test
    public void passwordLoginFillsTheSessionAndOpensMainScreen() throws Exception {
        String phone = "13960000021";
        registered(phone, "abc123");
        Activity login = Screens.loginScreen();
        // Screens.login types both fields, taps login and returns the toast, so the toast text is
        // the first check of success.
        assertEquals("登录成功", Screens.login(login, phone, "abc123"));

        // The token, user, driver and user name in the session must be the very values the server
        // stored for this phone.
        JsonObject user = server.account.userByPhone(phone);
        ApplicationInfo info = ApplicationInfo.getInstance();
        assertTrue(info.getIsLogin());
        assertEquals(user.get("tokenId").getAsString(), info.getTokenId());
        assertEquals(user.get("userId").getAsString(), info.getUserId());
        assertEquals(user.get("driverId").getAsString(), info.getDriverId());
        assertEquals(user.get("userName").getAsString(), info.getUserName());
        // Whatever session data the app caches must not contain the plain password.
        assertFalse(Screens.cachedSessionHolds("abc123"));
        // The config is synced (601008) into the app's config table.
        Host.waitFor(() -> (server.root() + "/web/share").equals(
                SystemConfigDbUtil.getInstance(login).getCfgValueByName("SHARE_URL")));
        // A successful login finishes the login screen, and the next started activity must be the
        // main screen.
        assertTrue(login.isFinishing());
        assertEquals(IndexActivity.class, Host.follow().getClass());
    }

    @Test
    public void wrongPasswordAndBadInputAreRefused() throws Exception {
        String phone = "13960000022";
        registered(phone, "abc123");
        Activity login = Screens.loginScreen();
        // With nothing typed yet the login button starts disabled.
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        assertEquals("密码错误", Screens.login(login, phone, "abc124"));
        // A well-formed but unregistered number gets the server's refusal; the next line uses a
        // 10-digit number, which the screen itself rejects.
        assertEquals("该手机号未注册", Screens.login(login, "13960000029", "abc123"));
        assertEquals("请输入正确的手机号码", Screens.login(login, "1396000002", "abc123"));
        // After all three refusals no session exists and the login screen stays open.
        assertFalse(ApplicationInfo.getInstance().getIsLogin());
        assertFalse(login.isFinishing());
    }

    /**
     * A login screen opened before anything cleared the "isFirstIn" flag asks an SMS code
     * (601030 type 1) too; after this login the flag is cleared and later visits ask none.
     */
    @Test
    public void firstVisitLoginAsksAnSmsCode() throws Exception {
        String phone = "13960000023";
        registered(phone, "abc123");
        // Built straight from a fresh activity rather than through Screens.loginScreen, with
        // nothing having cleared the isFirstIn flag, so the code row is visible.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginIdentifyLL).getVisibility());
        Screens.type(login, R.id.passwordET, "abc123");
        Screens.type(login, Screens.LOGIN_PHONE, phone);
        // Phone and password are filled, yet the button stays disabled while the code field is
        // empty.
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());

        assertEquals("验证码已发送，请注意查收",
                Screens.requestCode(login, Screens.LOGIN_PHONE, phone, R.id.loginIdentifyTV));
        // The type 1 code is what this first-visit login requests.
        Screens.type(login, R.id.loginIdentifyET, server.account.smsCode(phone, "1"));
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
        assertEquals("登录成功", Screens.login(login, phone, "abc123"));
        // Read with a default of true, so false proves the login wrote the flag rather than it
        // being absent.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("cwlptShareperference",
                Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
    }
}
