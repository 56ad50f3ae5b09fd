package com.zx.yiqianyiwlpt.settings;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.ui.mine.setting.MyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = "13970000001";

    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Logs in, taps the main screen's "mine" tab and its settings row. */
    static Activity openSettings(String phone, String password) throws Exception {
        Activity index = Host.login(phone, password);
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.setTV).performClick();
        return Host.follow();
    }

    @Test
    public void settingsShowVersionAndPhone() throws Exception {
        Activity settings = openSettings(PHONE, "abc123");
        assertEquals(MyInfoActivity.class, settings.getClass());
        assertTrue(Host.visibleTexts(settings).toString(), Host.visibleTexts(settings).contains("V1.0"));
        assertTrue(Host.visibleTexts(settings).contains(PHONE));
    }

    @Test
    public void logoutShowsLoginAndEndsTheToken() throws Exception {
        Activity settings = openSettings("13970000002", "abc123");
        String token = ApplicationInfo.getInstance().getTokenId();
        settings.findViewById(R.id.exitTV).performClick();
        Host.waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class, Host.follow().getClass());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationInfo.getInstance().getIsLogin());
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
        View submit = change.findViewById(R.id.submitTV);
        ((EditText) change.findViewById(R.id.oldPasswordET)).setText("abc123");
        ((EditText) change.findViewById(R.id.passwordET)).setText("abc12");
        assertFalse(submit.isEnabled());
        ((EditText) change.findViewById(R.id.passwordET)).setText("abc123");
        submit.performClick();
        Host.settle();
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.oldPasswordET)).setText("wrong1");
        submit.performClick();
        Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    /** One request with a given token, as the app sends it. */
    private static CommonInfoBean postWithToken(String token, String inCode, String... keyValues) throws Exception {
        Map<String, Object> content = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            content.put(keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("inCode", inCode);
        params.put("tokenId", token);
        params.put("content", content);
        return HttpManager.postRequest(RuntimeEnvironment.getApplication(), params, CommonInfoBean.class, false);
    }
}
