package com.zx.yiqianyiwlpt.services;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.index.IndexPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen asks for its permissions; a denial offers the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private String verNum;

    /** The installed app is the newest version (no update dialog comes first). */
    @Before
    public void server() throws Exception {
        verNum = Host.server().account.version.get("verNum").getAsString();
        Host.server().account.version.addProperty("verNum", "1");
        IndexPresenter.cfgValue = -1;
    }

    /** The server's version and the main screen's static version state as they were (they outlive a test). */
    @After
    public void restore() throws Exception {
        Host.server().account.version.addProperty("verNum", verNum);
        IndexPresenter.cfgValue = -1;
    }

    @Test
    public void mainScreenAsksForPermissionsAndADenialOpensTheAppSettings() throws Exception {
        Activity index = Host.login("13980000031", "abc123");
        // After the version check finds the app up to date.
        Host.waitFor(() -> Shadows.shadowOf(index).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(index).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        // The driver refuses the camera and allows the rest.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        while (Shadows.shadowOf(index).getNextStartedActivity() != null) {
            // the system's permission screen, already answered
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent settings = Shadows.shadowOf(index).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + index.getPackageName(), settings.getDataString());
    }

    @Test
    public void mainScreenAsksNothingWhenAllIsGranted() throws Exception {
        Shadows.shadowOf(Phone.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity index = Host.login("13980000032", "abc123");
        // The version check has found the app up to date and the screen went on.
        Host.waitFor(() -> index.getSharedPreferences("cwlptShareperference", Context.MODE_PRIVATE)
                .getLong("lastCheckVersionTime", -1) > 0);
        Host.settle();
        assertNull(Shadows.shadowOf(index).getLastRequestedPermission());
    }
}
