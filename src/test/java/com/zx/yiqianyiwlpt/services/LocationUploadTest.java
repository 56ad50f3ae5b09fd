/*
 * Checks location uploads through the real location service. Each test starts it with
 * Phone.locationService, logs in, feeds GPS fixes and reads the uploads the server recorded for
 * that phone. Set-up saves ServerConfig.baseUrl and the seeded APP_LOCATION_TIME. Tear-down
 * restores both and switches debugEnabled off, because tests change these shared values. The
 * asserted businessType is "1" for a first fix and for the alarm, "2" after a move or after the
 * interval, and "3" on entering the app.
 */
package com.zx.yiqianyiwlpt.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.ui.MainActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The location service uploads the driver's position (601032) by its rules. */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {
    /**
     * Fix used by every test. Later fixes are given relative to it.
     */
    private static final double LAT = 31.2304;
    private static final double LNG = 121.4737;

    private String baseUrl;
    private String locationTime;

    @Before
    public void server() throws Exception {
        Host.server();
        baseUrl = ServerConfig.baseUrl;
        // Saved so restore() can put back the value that standingStillUploads changes.
        locationTime = config().get("APP_LOCATION_TIME").getAsString();
    }

    @After
    public void restore() throws Exception {
        ServerConfig.baseUrl = baseUrl;
        ServerConfig.debugEnabled = false;
        config().addProperty("APP_LOCATION_TIME", locationTime);
    }

    /** The server's config (601008), as the platform sets it. */
    private static JsonObject config() throws Exception {
        // The object returned is the seeded config itself, so addProperty on it changes what the
        // server serves.
        return Host.server().seed.getAsJsonObject("account").getAsJsonObject("config");
    }

    private static List<JsonObject> uploads(String phone) throws Exception {
        return Host.server().account.locations(phone);
    }

    /**
     * Waits until at least count uploads exist. The checked exception from uploads is rethrown as
     * an AssertionError, since the lambda cannot throw it.
     */
    private static void waitForUploads(String phone, int count) {
        Host.waitFor(() -> {
            try {
                return uploads(phone).size() >= count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void firstFixIsUploadedAndAMoveBeyondTheDistanceUploadsAgain() throws Exception {
        String phone = "13980000001";
        Phone.locationService();
        Host.login(phone, "abc123");
        Phone.gpsFix(LAT, LNG);
        waitForUploads(phone, 1);
        JsonObject first = uploads(phone).get(0);
        // The first fix after login is uploaded as type "1" at the fixed position.
        assertEquals("1", first.get("businessType").getAsString());
        assertEquals(LAT, Double.parseDouble(first.get("latitude").getAsString()), 0.01);
        assertEquals(LNG, Double.parseDouble(first.get("longitude").getAsString()), 0.01);

        // The service takes the fix as its last upload once the server's reply is back.
        Host.waitFor(() -> Phone.app().getSharedPreferences("cwlptShareperference", 0).getLong("lastLocationTime", 0) != 0);
        // Two minutes later the truck is about a kilometre further north (APP_LOCATION_DIST 500 m).
        Phone.gpsFix(LAT + 0.009, LNG);
        waitForUploads(phone, 2);
        assertEquals("2", uploads(phone).get(1).get("businessType").getAsString());
        // The second upload carries the new latitude (31.2394), within 0.01.
        assertEquals(LAT + 0.009, Double.parseDouble(uploads(phone).get(1).get("latitude").getAsString()), 0.01);
    }

    @Test
    public void standingStillUploadsOnlyOnceLocationTimeSecondsHavePassed() throws Exception {
        String phone = "13980000002";
        // Sets a 5-second interval on the server before login, so the app loads it with its
        // config.
        config().addProperty("APP_LOCATION_TIME", "5");
        Phone.locationService();
        Host.login(phone, "abc123");
        // Waits until the app's local config database holds the 5, so the service uses the new
        // interval.
        Host.waitFor(() -> "5".equals(SystemConfigDbUtil.getInstance(Phone.app()).getCfgValueByName("APP_LOCATION_TIME")));
        Phone.gpsFix(LAT, LNG);
        waitForUploads(phone, 1);
        // Taken right after the first upload is seen, as the start of the 5-second window.
        long uploaded = System.currentTimeMillis();
        Host.settle();

        // The same position within 5 s adds no upload: the count stays 1.
        Phone.gpsFix(LAT, LNG);
        Host.settle();
        assertEquals(1, uploads(phone).size());

        // Sleeps until 5.5 s after the first upload, leaving 0.5 s of margin. Math.max keeps the
        // sleep at zero if that time has already passed.
        Thread.sleep(Math.max(0, uploaded + 5500 - System.currentTimeMillis()));
        Phone.gpsFix(LAT, LNG);
        waitForUploads(phone, 2);
        assertEquals("2", uploads(phone).get(1).get("businessType").getAsString());
    }

    @Test
    public void gpsAlarmAndEnteringTheAppUploadThePosition() throws Exception {
        String phone = "13980000003";
        Phone.locationService();
        Host.login(phone, "abc123");
        Phone.gpsFix(LAT, LNG);
        waitForUploads(phone, 1);

        // APP_GPS_UP_TIME (600 s) later the timer falls due.
        Phone.fire("com.zx.cloud.PULLSERVICE_CONNECT_ON_TIME_ACTION");
        waitForUploads(phone, 2);
        assertEquals("1", uploads(phone).get(1).get("businessType").getAsString());

        // The driver opens the app again: splash, then the main screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.runClock(3500);
        assertEquals(IndexActivity.class, Host.follow().getClass());
        waitForUploads(phone, 3);
        assertEquals("3", uploads(phone).get(2).get("businessType").getAsString());
    }

    @Test
    public void positionTakenOfflineIsSentInABatchWhenTheNetworkReturns() throws Exception {
        String phone = "13980000004";
        Phone.locationService();
        Host.login(phone, "abc123");
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();

        // The network drops: the phone says so, and the server cannot be reached.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> !ServerConfig.debugEnabled);
        // Loopback port 1 makes each request during this fix fail, so no upload reaches the
        // server. The real URL is restored after settling.
        ServerConfig.baseUrl = "http://127.0.0.1:1/intf";
        Phone.gpsFix(LAT, LNG);
        Host.settle();
        ServerConfig.baseUrl = baseUrl;
        assertEquals(0, uploads(phone).size());

        // Restores the saved network, or builds a connected Wi-Fi one if none was active, then
        // broadcasts so the stored fix is sent.
        Shadows.shadowOf(cm).setActiveNetworkInfo(connected != null ? connected
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForUploads(phone, 1);
        JsonObject resent = uploads(phone).get(0);
        assertEquals("1", resent.get("businessType").getAsString());
        assertEquals(LAT, Double.parseDouble(resent.get("latitude").getAsString()), 0.01);
        // The batch resend carries the time of the fix in timeStamp.
        assertTrue(resent.has("timeStamp"));

        // Sent rows are marked: the next network change sends nothing again.
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A third network change sends nothing, and the count stays at 1.
        Host.settle();
        assertEquals(1, uploads(phone).size());
    }
}
