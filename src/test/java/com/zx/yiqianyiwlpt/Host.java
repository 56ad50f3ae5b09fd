package com.zx.yiqianyiwlpt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.ModifyCarsActivity;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import com.zx.yiqianyiwlpt.config.ServerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        // The user may be logged in already (a second login): wait for the screen the login opens.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return open(next[0]);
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
        Intent intent = nextStarted();
        assertNotNull("no activity was started", intent);
        return open(intent);
    }

    private static Intent nextStarted() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A runtime permission request is the system's dialog, not a screen the app opens.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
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

    /** A certified driver's "new car" form (mine → my cars → add through the form). */
    public static Activity carForm(String phone) throws Exception {
        Activity index = login(phone, "abc123");
        Phone.startService();
        server().cars.auditDriver(server().account.userByPhone(phone), true, "");
        index.findViewById(R.id.personCenterRB).performClick();
        settle();
        index.findViewById(R.id.myCarTV).performClick();
        Activity cars = follow();
        cars.findViewById(R.id.modifyCarsTV).performClick();
        settle();
        Activity form = follow();
        assertEquals(ModifyCarsActivity.class, form.getClass());
        return form;
    }

    /** Hands the result of a finished screen back to the one that started it. */
    public static void returnResult(Activity caller, Activity started) {
        ShadowActivity shadow = Shadows.shadowOf(started);
        assertTrue(started.isFinishing());
        Shadows.shadowOf(caller).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The texts under a view that are shown. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String dialogText(Dialog d) {
        return String.join(" ", texts(d.getWindow().getDecorView()));
    }

    /** The topmost dialog the screen shows (one with an ok button), or null. */
    public static Dialog dialog(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i)) == screen
                    && shown.get(i).findViewById(R.id.ok) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Context owner(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** Taps the grid cell showing this text. */
    public static void tapCell(GridView grid, String text) {
        ListAdapter cells = grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            View cell = cells.getView(i, null, grid);
            List<String> texts = new ArrayList<>();
            collectTexts(cell, texts);
            if (texts.contains(text)) {
                grid.performItemClick(cell, i, cells.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Types the text key by key on a keyboard; the field's input type decides which keys it takes. */
    public static void keyIn(EditText field, String text) {
        field.setSelection(field.length());
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    /** Taps a view by touch events through the list (for child-click listeners). */
    public static void touch(RecyclerView list, View child) {
        int[] at = new int[2];
        int[] listAt = new int[2];
        child.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + child.getWidth() / 2f;
        float y = at[1] - listAt[1] + child.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags a finger over the pull-to-refresh view: down (dy > 0) refreshes, up (dy < 0) loads more. */
    public static void pull(View refreshView, float dy) {
        float x = refreshView.getWidth() / 2f;
        float y = dy > 0 ? 50 : refreshView.getHeight() - 50;
        touch(refreshView, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(refreshView, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        touch(refreshView, MotionEvent.ACTION_UP, x, y + dy);
        runClock(1100);
        settle();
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
