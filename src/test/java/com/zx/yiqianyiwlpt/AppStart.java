package com.zx.yiqianyiwlpt;

import android.app.Activity;

import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the host opens the manifest's launcher activity against a running stand-in
 * server (system property standin.url, default http://127.0.0.1:8080/intf), lets the splash
 * finish and prints the screen it lands on. Not part of the test suite; run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ServerConfig.baseUrl = System.getProperty("standin.url", "http://127.0.0.1:8080/intf");
        Activity landed = launch();
        System.out.println("Landed on: " + landed.getClass().getName());
        for (String text : Host.visibleTexts(landed)) {
            System.out.println("  " + text);
        }
    }

    /** Opens the splash, runs the clock past its 3 s and opens the screen it starts. */
    static Activity launch() {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Splash: " + splash.getClass().getName() + " " + Host.visibleTexts(splash));
        Host.runClock(3500);
        return Host.follow();
    }
}
