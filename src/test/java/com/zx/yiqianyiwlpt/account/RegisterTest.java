package com.zx.yiqianyiwlpt.account;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.RegistActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Register from the login screen's title-bar "注册". */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Replaced before each test by Host.server(); registered users and issued codes are looked up
     * on its account part.
     */
    private StandInServer server;

    @Before
    public void server() throws Exception {
        server = Host.server();
    }

    /**
     * Taps the title-bar right text on the login screen and follows the started activity,
     * asserting it is the register screen.
     */
    private static Activity registerScreen() {
        Screens.loginScreen().findViewById(R.id.rightTV).performClick();
        Activity regist = Host.follow();
        assertEquals(RegistActivity.class, regist.getClass());
        return regist;
    }

    /** Fills phone, password and code and taps register; returns the toast. */
    private static String register(Activity regist, String phone, String password, String code) {
        Screens.type(regist, Screens.REGIST_PHONE, phone);
        Screens.type(regist, R.id.passwordET, password);
        Screens.type(regist, R.id.registIdentifyET, code);
        return Screens.tapForToast(regist, R.id.registTV);
    }

    @Test
    public void registerStoresTheDriverAndOpensMainScreen() throws Exception {
        String phone = "13960000011";
        Activity regist = registerScreen();
        assertEquals("验证码已发送，请注意查收",
                Screens.requestCode(regist, Screens.REGIST_PHONE, phone, R.id.registIdentifyTV));
        // Registration uses the type 3 code the server issued after the request above.
        assertEquals("注册成功", register(regist, phone, "abc123", server.account.smsCode(phone, "3")));

        JsonObject user = server.account.userByPhone(phone);
        // The server holds the Base64Util encoding of the password, not the plain text.
        assertEquals(Base64Util.encryptString("abc123"), user.get("loginPwd").getAsString());
        ApplicationInfo info = ApplicationInfo.getInstance();
        assertEquals(phone, info.getUserPhone());
        assertEquals(user.get("userId").getAsString(), info.getUserId());
        assertEquals(user.get("tokenId").getAsString(), info.getTokenId());
        // Whatever session data the app caches must not contain the plain password.
        assertFalse(Screens.cachedSessionHolds("abc123"));
        assertEquals(IndexActivity.class, Host.follow().getClass());
    }

    @Test
    public void wrongCodeAndTakenPhoneAreRefusedWithTheServersMessage() throws Exception {
        String phone = "13960000012";
        Activity regist = registerScreen();
        Screens.requestCode(regist, Screens.REGIST_PHONE, phone, R.id.registIdentifyTV);
        // Guarantees a mismatch: if the issued code happens to be 000000, 111111 is sent,
        // otherwise 000000.
        String wrong = server.account.smsCode(phone, "3").equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", register(regist, phone, "abc123", wrong));
        // The refused registration created no user for this phone.
        assertNull(server.account.userByPhone(phone));

        // This second phone is registered by direct posts first, so the screen's attempt below
        // hits an existing account and must show the server's message.
        String taken = "13960000013";
        Host.post("601030", "billId", taken, "type", "3");
        Host.post("600015", "billId", taken, "verifyCode", server.account.smsCode(taken, "3"), "loginPwd", "x");
        regist = registerScreen();
        Screens.requestCode(regist, Screens.REGIST_PHONE, taken, R.id.registIdentifyTV);
        assertEquals("该手机号已注册，请直接登录", register(regist, taken, "abc123", server.account.smsCode(taken, "3")));
    }

    @Test
    public void shortPhoneAndPasswordOutside6To18AreCaughtByTheScreen() {
        Activity regist = registerScreen();
        // Tapping get-code with the phone field empty is refused before any request.
        assertEquals("请输入手机号码", Screens.tapForToast(regist, R.id.registIdentifyTV));
        assertEquals("请输入正确的手机号码",
                Screens.requestCode(regist, Screens.REGIST_PHONE, "1396000001", R.id.registIdentifyTV));
        assertEquals("请输入正确的手机号码", register(regist, "1396000001", "abc123", "123456"));
        // Five characters fall below the 6-18 range; the next password has 19 characters, one
        // above it.
        assertEquals("密码格式不正确，请输入6-18位密码", register(regist, "13960000014", "abc12", "123456"));
        assertEquals("密码格式不正确，请输入6-18位密码",
                register(regist, "13960000014", "abcdefghij123456789", "123456"));
        assertFalse(ApplicationInfo.getInstance().getIsLogin());
        // Since every case was stopped by the screen, the server never stored the valid phone used
        // with the bad passwords.
        assertNull(server.account.userByPhone("13960000014"));
    }
}
