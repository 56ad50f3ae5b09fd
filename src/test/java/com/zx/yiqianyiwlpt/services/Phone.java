package com.zx.yiqianyiwlpt.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The phone's part for the app's background jobs (test side): services, GPS, alarms, broadcasts. */
final class Phone {
    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Location allowed, as the driver grants it on the main screen. */
    static void grantLocation() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** The services the app asked to start, oldest first (taken off the list). */
    static List<Intent> startedServices() {
        List<Intent> out = new ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            out.add(intent);
        }
        return out;
    }

    /** Runs the started service of this class with its intent, as the system does. */
    static <T extends Service> T run(Class<T> type, List<Intent> started) {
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
    static SysStaticDataService locationService() {
        SysStaticDataService.location = null;
        grantLocation();
        return run(SysStaticDataService.class, startedServices());
    }

    /**
     * The phone's GPS reports a position each second until the app's location client hands a new
     * fix to the service; returns that fix.
     */
    static AMapLocation gpsFix(double lat, double lng) {
        AMapLocation before = SysStaticDataService.location;
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.waitFor(() -> {
            Host.runClock(1000);
            Shadows.shadowOf(lm).simulateLocation(gps(lat, lng));
            return SysStaticDataService.location != null && SysStaticDataService.location != before;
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

    /** The armed alarm whose intent has this action (null when none). */
    static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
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
    static void fire(String action) throws Exception {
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
    static void deliver(Intent intent) throws Exception {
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
    static List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent intent : Shadows.shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                out.add(intent);
            }
        }
        return out;
    }
}
