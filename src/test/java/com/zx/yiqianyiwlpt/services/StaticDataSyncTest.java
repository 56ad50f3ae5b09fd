/*
 * Checks that logging in fills the app's local code-list and config databases from the platform
 * and uploads a log file, and that a connectivity broadcast fetches the code lists again. Tests
 * change the server's seeded code list for type "2" directly, so server() snapshots it with
 * deepCopy and restore() puts it back. restore() also clears the static ServerConfig.debugEnabled,
 * which the network refresh turns on and which would otherwise carry into later tests.
 */
package com.zx.yiqianyiwlpt.services;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Static data (601007), config (601008) and the log file (601038, 601037). */
@RunWith(RobolectricTestRunner.class)
public class StaticDataSyncTest {
    /**
     * Deep copy of the seeded type "2" list taken before each test, so edits a test makes cannot
     * reach it.
     */
    private JsonArray carTypes;

    @Before
    public void server() throws Exception {
        Host.server();
        carTypes = codes().getAsJsonArray("2").deepCopy();
    }

    @After
    public void restore() throws Exception {
        // Replaces the whole array under key "2", undoing any list a test put there.
        codes().add("2", carTypes);
        ServerConfig.debugEnabled = false;
    }

    /** The platform's code lists (601007). */
    private static JsonObject codes() throws Exception {
        // Gson returns the seed's own objects, so adding to this object changes the seed itself.
        return Host.server().seed.getAsJsonObject("account").getAsJsonObject("codes");
    }

    private static List<String> carTypeNames() {
        // Reads from the app's local table, so the names show what the sync has stored, not what
        // the server holds.
        return StaticDataDbUtil.getInstance(Phone.app()).getCodeNamesByType("2");
    }

    @Test
    public void enteringTheAppSyncsStaticDataAndConfigAndUploadsTheLogFile() throws Exception {
        String phone = "13980000011";
        Phone.locationService();
        // The shipped tables hold the values of the app's build, not yet the platform's.
        assertNotEquals("厢式货车", carTypeNames().get(0));
        assertNotEquals("500", SystemConfigDbUtil.getInstance(Phone.app()).getCfgValueByName("APP_LOCATION_DIST"));

        Host.login(phone, "abc123");
        // The sync is asynchronous, so the test polls until the platform's first name has replaced
        // the shipped one.
        Host.waitFor(() -> "厢式货车".equals(carTypeNames().get(0)));
        assertEquals("500", SystemConfigDbUtil.getInstance(Phone.app()).getCfgValueByName("APP_LOCATION_DIST"));
        assertEquals("300", SystemConfigDbUtil.getInstance(Phone.app()).getCfgValueByName("APP_LOCATION_TIME"));

        // The upload runs after login on its own schedule; a failed server lookup fails the test
        // at once instead of being retried.
        Host.waitFor(() -> {
            try {
                return !Host.server().account.logs(phone).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String log;
        // The server records a URL per uploaded file; opening the first one reads the file as the
        // app sent it.
        try (InputStream in = new URL(Host.server().account.logs(phone).get(0)).openStream()) {
            log = new String(readAll(in), StandardCharsets.UTF_8);
        }
        // The log text is the failure message, so a missing entry shows what was uploaded.
        assertTrue(log, log.contains("postId:0"));
    }

    @Test
    public void networkReturningRefreshesStaticData() throws Exception {
        Phone.locationService();
        Host.login("13980000012", "abc123");
        Host.waitFor(() -> "厢式货车".equals(carTypeNames().get(0)));

        // A new entry is added to a copy and the whole array is replaced on the server, leaving
        // carTypes intact for restore().
        JsonObject tanker = new JsonObject();
        tanker.addProperty("codeName", "罐式货车");
        tanker.addProperty("codeValue", "5");
        JsonArray types = carTypes.deepCopy();
        types.add(tanker);
        codes().add("2", types);
        // The connectivity broadcast alone triggers the refresh; there is no new login.
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> carTypeNames().contains("罐式货车"));
        // The same refresh turns on ServerConfig.debugEnabled, which restore() turns off again.
        assertTrue(ServerConfig.debugEnabled);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // read returns -1 at end of stream, ending the loop; each pass appends up to 4096 bytes.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
