/*
 * Checks which screen follows the launcher MainActivity in three states. These are a first launch,
 * a launch with "isFirstIn" set to false in the "cwlptShareperference" preferences, and a launch
 * after Host.login. The splash opens the next screen only after a delay, so afterSplash advances
 * the Robolectric clock past it before following the started activity. The jump button skips that
 * wait.
 */
package com.zx.yiqianyiwlpt.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.GuidActivity;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.MainActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash, the intro guide on the first launch, then login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** The launcher activity; its 3 s run out, it opens the next screen. */
    private static Activity afterSplash() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 3500 ms is past the splash's 3 s, so its delayed start has run by the time Host.follow
        // looks for it.
        Host.runClock(3500);
        return Host.follow();
    }

    @Test
    public void firstLaunchShowsGuideWhoseEnterButtonOpensLogin() {
        Activity guide = afterSplash();
        assertEquals(GuidActivity.class, guide.getClass());
        guide.findViewById(R.id.immeExperienceIV).performClick();
        assertTrue(guide.isFinishing());
        Activity login = Host.follow();
        assertEquals(LoginActivity.class, login.getClass());
        // The guide recorded the first launch, so this login asks no SMS code.
        assertEquals(View.GONE, login.findViewById(R.id.loginIdentifyLL).getVisibility());
    }

    @Test
    public void laterLaunchOpensLoginAtOnceOnJump() {
        // Writes the same flag that Screens.loginScreen writes, so the app treats this as a later
        // launch and skips the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("cwlptShareperference", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap finishes the splash at once, with no clock advance needed.
        splash.findViewById(R.id.jumpBT).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class, Host.follow().getClass());
    }

    @Test
    public void loggedInLaunchOpensMainScreen() throws Exception {
        // The stored session from this login is what sends the splash to IndexActivity instead of
        // the guide or login.
        Host.login("13960000001", "abc123");
        assertEquals(IndexActivity.class, afterSplash().getClass());
    }
}
