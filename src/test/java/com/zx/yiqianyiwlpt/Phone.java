package com.zx.yiqianyiwlpt;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.amap.api.location.AMapLocation;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The phone's part (test side): services, GPS, camera, alarms, broadcasts. */
public final class Phone {
    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Location allowed, as the driver grants it on the main screen. */
    public static void grantLocation() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** The services the app asked to start, oldest first (taken off the list). */
    public static List<Intent> startedServices() {
        List<Intent> out = new ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            out.add(intent);
        }
        return out;
    }

    /** Runs the started service of this class with its intent, as the system does. */
    public static <T extends Service> T run(Class<T> type, List<Intent> started) {
        for (Intent intent : started) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
                Host.settle();
                return service;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started: " + started);
    }

    /** The location service the app started at its start, running. */
    public static SysStaticDataService locationService() {
        SysStaticDataService.location = null;
        grantLocation();
        return run(SysStaticDataService.class, startedServices());
    }

    /**
     * The app's location service, started as the app starts it, with the GPS on; the SDK hands on
     * at most one fix per interval (2 min) counted from the phone's start, so that much time passes.
     */
    public static void startLocation() {
        Robolectric.buildService(SysStaticDataService.class).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.runClock(120000);
    }

    /** The background service started at launch runs (city data, config) and hears the network is up. */
    public static void startService() {
        Robolectric.buildService(SysStaticDataService.class).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> ServerConfig.debugEnabled);
        Host.settle();
    }

    /**
     * The phone's GPS reports a position each second until the app's location client hands a new
     * fix of it to the service; returns that fix.
     */
    public static AMapLocation gpsFix(double lat, double lng) {
        AMapLocation before = SysStaticDataService.location;
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.waitFor(() -> {
            Host.runClock(1000);
            Shadows.shadowOf(lm).simulateLocation(gps(lat, lng));
            AMapLocation fix = SysStaticDataService.location;
            // A fix the location SDK kept from an earlier position is not this one (the SDK's
            // GCJ-02 shift of the position stays under 0.008 degrees here).
            return fix != null && fix != before && Math.abs(fix.getLatitude() - lat) < 0.008
                    && Math.abs(fix.getLongitude() - lng) < 0.008;
        });
        Host.settle();
        return SysStaticDataService.location;
    }

    /** A fix as a phone's GPS gives it: with satellites, altitude and speed. */
    private static Location gps(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setAltitude(20);
        l.setSpeed(8);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        l.setExtras(extras);
        return l;
    }

    /** Grants camera and storage and installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    public static void installCamera() {
        // FileProvider keeps the roots it resolved in a static cache; each test has new directories.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPackageManager pm = Shadows.shadowOf(app().getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            pm.addIntentFilterForActivity(camera, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the camera for the capture the activity just started: writes a photo to its output and returns RESULT_OK. */
    public static void takePhoto(Activity activity) throws Exception {
        Intent capture = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull("no camera was started", capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream os = new FileOutputStream(providerFile(activity, out))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /**
     * The file behind a content URI of the app's FileProvider (res/xml/file_paths), as the camera
     * writes it. (Robolectric's ParcelFileDescriptor cannot close on this JDK, so the file is
     * written directly.)
     */
    private static File providerFile(Context context, Uri uri) {
        String root = uri.getPathSegments().get(0);
        String rest = uri.getPath().substring(root.length() + 2);
        File base;
        switch (root) {
            case "external": base = Environment.getExternalStorageDirectory(); break;
            case "external_files": base = context.getExternalFilesDir(null); break;
            case "external_cache": base = context.getExternalCacheDir(); break;
            case "files": base = context.getFilesDir(); break;
            default: base = context.getCacheDir(); break;
        }
        File file = new File(base, rest);
        file.getParentFile().mkdirs();
        return file;
    }

    /** The armed alarm whose intent has this action (null when none). */
    public static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(am).getScheduledAlarms()) {
            if (alarm.operation != null
                    && action.equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Lets the clock run until the alarm is due, then fires it. */
    public static void fire(String action) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(action);
        assertNotNull("no alarm for " + action, alarm);
        long wait = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        if (wait > 0) {
            Host.runClock(wait);
        }
        alarm.operation.send();
        Host.settle();
    }

    /**
     * Delivers a broadcast to the app's manifest receivers, as the system does. (Robolectric
     * registers manifest receivers only when the build hands it the manifest; where it has, the
     * broadcast goes the ordinary way.)
     */
    public static void deliver(Intent intent) throws Exception {
        intent.setPackage(app().getPackageName());
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertTrue("no manifest receiver for " + intent, !receivers.isEmpty());
        if (Shadows.shadowOf(app()).hasReceiverForIntent(intent)) {
            app().sendBroadcast(intent);
        } else {
            for (ResolveInfo info : receivers) {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app(), intent);
            }
        }
        Host.settle();
    }

    /** The broadcasts the app sent with this action, oldest first. */
    public static List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent intent : Shadows.shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                out.add(intent);
            }
        }
        return out;
    }
}
