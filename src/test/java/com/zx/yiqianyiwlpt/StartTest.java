package com.zx.yiqianyiwlpt;

import android.app.Activity;

import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    @Test
    public void splashOpensLoginWhenLoggedOut() {
        Activity landed = AppStart.launch();
        assertEquals(LoginActivity.class, landed.getClass());
    }

    @Test
    public void loggedInDriverReachesMainScreen() throws Exception {
        Activity index = Host.login("13911110001", "abc123");
        assertEquals(IndexActivity.class, index.getClass());
    }
}
