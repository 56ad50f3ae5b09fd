package com.zx.yiqianyiwlpt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import com.zx.yiqianyiwlpt.config.ServerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;

/**
 * The host's part under Robolectric: points the app at the stand-in server, runs the main looper
 * while background work finishes, and opens the activity an app started (as the phone would).
 */
public final class Host {
    private static StandInServer server;

    private Host() {
    }

    /** The in-process stand-in server for tests, on a free loopback port, started once. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer().start(0);
        }
        ServerConfig.baseUrl = server.root() + "/intf";
        return server;
    }

    /**
     * A registered driver, logged in through the password-login screen; returns the main screen.
     * The account is made at the stand-in the way the register screen makes it (601030, 600015).
     */
    public static Activity login(String phone, String password) throws Exception {
        StandInServer server = server();
        Context context = RuntimeEnvironment.getApplication();
        if (server.account.userByPhone(phone) == null) {
            post("601030", "billId", phone, "type", "3");
            post("600015", "billId", phone, "verifyCode", server.account.smsCode(phone, "3"),
                    "loginPwd", Base64Util.encryptString(password));
        }
        context.getSharedPreferences("cwlptShareperference", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstIn", false).commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginPhoneNumberET)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> ApplicationInfo.getInstance().getIsLogin());
        return follow();
    }

    /** Sends one request as the app does (HttpManager) and returns its reply. */
    public static CommonInfoBean post(String inCode, String... keyValues) throws Exception {
        Map<String, Object> content = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            content.put(keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("inCode", inCode);
        params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
        params.put("content", content);
        return HttpManager.postRequest(RuntimeEnvironment.getApplication(), params, CommonInfoBean.class, false);
    }

    /** Runs the main looper (and its clock by the given ms) until the condition holds or 20 s pass. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks settle: idles the main looper for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void runClock(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the activity that the app last started, as the system would. */
    public static Activity follow() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the activity's screen. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
