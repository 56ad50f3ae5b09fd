/*
 * Robolectric tests for the prompts shown when a driver enters the home screen: the optional and
 * forced update prompts, the release notes shown once per version, and the GPS prompt. Some tests
 * change the server's seeded version record (updateType or verNum) for a single login and restore
 * it in a finally block, so the shared seed returns to its default even when the wait fails.
 * HomeScreens helpers enter as a driver, grant permissions, find dialogs by their text, read the
 * app's shared preferences and take started intents one at a time.
 */
package com.zx.yiqianyiwlpt.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The version prompts (601010, 600069) and the GPS prompt on entering. */
@RunWith(RobolectricTestRunner.class)
public class EnteringPromptsTest {
    @Before
    public void server() throws Exception {
        // Every test starts from a fresh server state.
        Host.server();
    }

    @Test
    public void newerVersionShowsOptionalUpdatePrompt() throws Exception {
        // The stand-in's latest version is 2 (updateType "0"); this app is version 1.
        HomeScreens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeScreens.enter("13909000201");
        Host.waitFor(() -> HomeScreens.dialogShows("1. 优化订单节点操作;"));
        // The prompt records when it was shown.
        assertTrue(HomeScreens.prefs().getLong("lastCheckVersionTime", -1) > 0);
    }

    @Test
    public void forcedUpdateOnMobileNetworkAsksFirstAndCancelLeaves() throws Exception {
        HomeScreens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject version = Host.server().seed.getAsJsonObject("account").getAsJsonObject("version");
        // updateType "1" makes the update forced for this login only; the finally block puts "0"
        // back.
        version.addProperty("updateType", "1");
        try {
            HomeScreens.enter("13909000204");
            Host.waitFor(() -> forcePrompt() != null);
        } finally {
            version.addProperty("updateType", "0");
        }
        AlertDialog ask = forcePrompt();
        assertTrue(Shadows.shadowOf(ask).getMessage().toString().contains("1. 优化订单节点操作;"));
        // Drains the started intents, so the next started() returns only what the cancel button
        // starts.
        HomeScreens.started();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
        // Cancelling a forced update restarts IndexActivity with exitApp set to true.
        Intent restart = HomeScreens.started();
        assertEquals(IndexActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("exitApp", false));
    }

    @Test
    public void releaseNotesShownOncePerVersion() throws Exception {
        // Without the storage permission the update asks for it; the prompt pauses the screen
        // and on its return the release notes of this version (600069) are fetched.
        Activity index = HomeScreens.enter("13909000202");
        // Waits until the screen has asked for a permission with request code 101 before playing
        // the return from the request.
        Host.waitFor(() -> Shadows.shadowOf(index).getLastRequestedPermission() != null
                && Shadows.shadowOf(index).getLastRequestedPermission().requestCode == 101);
        // Pausing and resuming plays the return from the permission request; on resume the release
        // notes are fetched.
        resume(index);
        Host.waitFor(() -> HomeScreens.dialogShows("新版本说明"));
        // newUpdateNum records the version ("1.0") whose notes were shown.
        assertEquals("1.0", HomeScreens.prefs().getString("newUpdateNum", ""));
        HomeScreens.dialogWith("新版本说明").findViewById(R.id.ok).performClick();

        // A later resume with the same recorded version shows no notes.
        resume(index);
        assertTrue(HomeScreens.dialogTexts().toString(), !HomeScreens.dialogShows("新版本说明"));
    }

    @Test
    public void gpsOffShowsPromptOnceThatOpensLocationSettings() throws Exception {
        // The flag starts true; the prompt sets it to false once shown, as checked below.
        HomeScreens.prefs().edit().putBoolean("isShowGPSDialog", true).commit();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The app is up to date (the stand-in's latest version is this one).
        JsonObject version = Host.server().seed.getAsJsonObject("account").getAsJsonObject("version");
        String latest = version.get("verNum").getAsString();
        // verNum "1" equals the app's version, so no update prompt comes before the GPS prompt.
        // The original value is restored afterwards.
        version.addProperty("verNum", "1");
        try {
            HomeScreens.enter("13909000203");
            Host.waitFor(() -> HomeScreens.dialogShows("请打开GPS定位，以便准确上报车辆位置"));
        } finally {
            version.addProperty("verNum", latest);
        }
        // The default of true means only a stored false passes.
        assertFalse(HomeScreens.prefs().getBoolean("isShowGPSDialog", true));
        // Drains the started intents, so the next call returns the settings intent.
        HomeScreens.started();
        HomeScreens.dialogWith("请打开GPS定位").findViewById(R.id.ok).performClick();
        Intent settings = HomeScreens.started();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    /** The alert that asks before a forced update is downloaded over the mobile network. */
    private static AlertDialog forcePrompt() {
        // Matches only a showing AlertDialog whose title is the forced-update title. It returns
        // null otherwise, and the waitFor condition keeps polling on null.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "重要提示".equals(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Runs onPause and then onResume through the instrumentation, then settles so the work started
     * on resume completes.
     */
    private static void resume(Activity index) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(index);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        Host.settle();
    }
}
