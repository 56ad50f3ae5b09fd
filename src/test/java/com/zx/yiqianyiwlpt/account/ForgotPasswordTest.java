package com.zx.yiqianyiwlpt.account;

import android.app.Activity;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.ForgetPasswordActivity;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** Forgot password, from the login screen's "忘记密码". */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * Replaced before each test by Host.server(); its account part holds the issued SMS codes and
     * the stored users that the assertions read back.
     */
    private StandInServer server;

    @Before
    public void server() throws Exception {
        server = Host.server();
    }

    /**
     * Registers the phone the way the register screen does: a type 3 code request, then the post
     * carrying that code and the Base64Util-encoded password abc123. Only after that does the
     * login screen's link open the reset screen, whose class is checked before it is returned.
     */
    private Activity forgotScreen(String registeredPhone) throws Exception {
        Host.post("601030", "billId", registeredPhone, "type", "3");
        Host.post("600015", "billId", registeredPhone, "verifyCode", server.account.smsCode(registeredPhone, "3"),
                "loginPwd", Base64Util.encryptString("abc123"));
        Screens.loginScreen().findViewById(R.id.forgotPasswordTV).performClick();
        Activity forgot = Host.follow();
        assertEquals(ForgetPasswordActivity.class, forgot.getClass());
        return forgot;
    }

    /**
     * Fills all three fields before tapping, so each call submits a complete form; both success
     * and refusal come back as the toast text.
     */
    private static String submit(Activity forgot, String phone, String password, String code) {
        Screens.type(forgot, Screens.REGIST_PHONE, phone);
        Screens.type(forgot, R.id.passwordET, password);
        Screens.type(forgot, R.id.registIdentifyET, code);
        return Screens.tapForToast(forgot, R.id.registTV);
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        String phone = "13960000041";
        Activity forgot = forgotScreen(phone);
        assertEquals("验证码已发送，请注意查收",
                Screens.requestCode(forgot, Screens.REGIST_PHONE, phone, R.id.registIdentifyTV));
        // A reset uses the type 2 code; handing it in as an incoming SMS checks that the screen
        // copies it into the code field by itself, and the submit below sends whatever that field
        // holds.
        Screens.receiveSms(server.account.smsCode(phone, "2"));
        assertEquals(server.account.smsCode(phone, "2"), Host.text(forgot, R.id.registIdentifyET));
        assertEquals("密码修改成功", submit(forgot, phone, "xyz789", Host.text(forgot, R.id.registIdentifyET)));

        // A successful reset leads on to the login screen, where the old password must now fail
        // and the new one open the main screen.
        Activity login = Host.follow();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("密码错误", Screens.login(login, phone, "abc123"));
        assertEquals("登录成功", Screens.login(login, phone, "xyz789"));
        assertEquals(IndexActivity.class, Host.follow().getClass());
    }

    @Test
    public void resetWithoutTheRightCodeIsRefused() throws Exception {
        String phone = "13960000042";
        Activity forgot = forgotScreen(phone);
        // No code has been requested yet, so the screen refuses even a well-formed password; the
        // next submit uses a 5-character password, one below the 6-18 range.
        assertEquals("请先获取验证码", submit(forgot, phone, "xyz789", "123456"));
        assertEquals("密码格式不正确，请输入6-18位密码", submit(forgot, phone, "xyz78", "123456"));
        Screens.requestCode(forgot, Screens.REGIST_PHONE, phone, R.id.registIdentifyTV);
        // Guarantees a mismatch: if the issued code happens to be 000000, 111111 is sent,
        // otherwise 000000.
        String wrong = server.account.smsCode(phone, "2").equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", submit(forgot, phone, "xyz789", wrong));
        // None of the three refused submits changed the stored password, which is still the
        // encoding of abc123.
        assertEquals(Base64Util.encryptString("abc123"),
                server.account.userByPhone(phone).get("loginPwd").getAsString());
        assertEquals(false, ApplicationInfo.getInstance().getIsLogin());
    }
}
