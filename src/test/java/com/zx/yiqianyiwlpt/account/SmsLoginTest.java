/*
 * Drives the SMS-code login that opens from the password login screen, against the server that
 * Host.server() supplies for each test. smsLoginScreen first prepares the phone on that server
 * with two direct posts, then opens the login screen and switches to IdentifyLoginActivity. One
 * test requests a login code, lets it arrive as a text message, and checks the stored session
 * token and the main screen. The other types a code that differs from the issued one and checks
 * that the server's refusal toast appears and the app stays logged out.
 */
package com.zx.yiqianyiwlpt.account;

import android.app.Activity;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.IdentifyLoginActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Phone + SMS code, from the login screen's "验证码登录". */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    /**
     * The server object read back during a test: its account part gives the code it issued for a
     * phone and type, and the user record it keeps for a phone.
     */
    private StandInServer server;

    @Before
    public void server() throws Exception {
        server = Host.server();
    }

    private Activity smsLoginScreen(String registeredPhone) throws Exception {
        // The type "3" code is requested first because the 600015 post carries the code the server
        // issued for it.
        Host.post("601030", "billId", registeredPhone, "type", "3");
        Host.post("600015", "billId", registeredPhone, "verifyCode", server.account.smsCode(registeredPhone, "3"),
                "loginPwd", "x");
        Activity login = Screens.loginScreen();
        // The switch finishes the login screen and starts the SMS screen, which Host.follow
        // returns.
        login.findViewById(R.id.identifyBtnTV).performClick();
        assertTrue(login.isFinishing());
        Activity sms = Host.follow();
        assertEquals(IdentifyLoginActivity.class, sms.getClass());
        return sms;
    }

    @Test
    public void smsCodeLoginOpensMainScreen() throws Exception {
        String phone = "13960000031";
        Activity sms = smsLoginScreen(phone);
        assertEquals("验证码已发送，请注意查收",
                Screens.requestCode(sms, Screens.LOGIN_PHONE, phone, R.id.loginIdentifyTV));
        // The code's text message arrives and fills the code field.
        Screens.receiveSms(server.account.smsCode(phone, "1"));
        // The field now holds exactly the issued code, so the app took it out of the message body
        // without anyone typing it.
        assertEquals(server.account.smsCode(phone, "1"), Host.text(sms, R.id.loginIdentifyET));
        assertEquals("登录成功", Screens.tapForToast(sms, R.id.loginBtn));
        // After a successful login, the app-wide ApplicationInfo is flagged as logged in and
        // carries the token from the server's user record.
        assertTrue(ApplicationInfo.getInstance().getIsLogin());
        assertEquals(server.account.userByPhone(phone).get("tokenId").getAsString(),
                ApplicationInfo.getInstance().getTokenId());
        assertEquals(IndexActivity.class, Host.follow().getClass());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        String phone = "13960000032";
        Activity sms = smsLoginScreen(phone);
        Screens.requestCode(sms, Screens.LOGIN_PHONE, phone, R.id.loginIdentifyTV);
        // Chooses a code that can never match: "000000" unless the issued code is "000000" itself,
        // in which case it uses "111111".
        String wrong = server.account.smsCode(phone, "1").equals("000000") ? "111111" : "000000";
        Screens.type(sms, R.id.loginIdentifyET, wrong);
        assertEquals("验证码错误", Screens.tapForToast(sms, R.id.loginBtn));
        assertFalse(ApplicationInfo.getInstance().getIsLogin());
    }
}
