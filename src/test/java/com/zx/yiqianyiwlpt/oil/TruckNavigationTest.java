/*
 * Drives the app from login through the pending list and an order's detail screen into its
 * navigation screen, then checks the route that screen shows. The phone's fix is set before any
 * screen opens, so it can become the start point. The end point must be the order's first stop,
 * converted from Baidu coordinates, and the truck's plate must be named. Each step waits on its
 * screen before reading it, since the screens fill in asynchronously.
 */
package com.zx.yiqianyiwlpt.oil;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.NeedDealOrderDetailActivity;
import com.zx.yiqianyiwlpt.utils.map.gaode.navi.GaodeNaviActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In-app truck navigation from an order's route (pending order detail → 导航). */
@RunWith(RobolectricTestRunner.class)
public class TruckNavigationTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Whether the navigation view shows the named point within about a kilometre of lat, lng. */
    private static boolean near(String shown, String point, double lat, double lng) {
        // Looks for the label followed by "lat, lng" in the joined view text, and checks only the
        // first match. Each coordinate must be within 0.01 degrees, about 1.1 km of latitude. For
        // example, a start shown as 23.1320 against the fix 23.1291 differs by 0.0029 and passes.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(point + " ([0-9.]+), ([0-9.]+)").matcher(shown);
        return m.find() && Math.abs(Double.parseDouble(m.group(1)) - lat) < 0.01
                && Math.abs(Double.parseDouble(m.group(2)) - lng) < 0.01;
    }

    @Test
    public void navigateToTheOrdersFirstStopWithTheTruck() throws Exception {
        // Clears the shared static location so the start point can come only from the fix given
        // below, not from one left in the process.
        SysStaticDataService.location = null;
        // Grants the phone-state, location and storage permissions up front so the app's runtime
        // checks pass without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity index = Host.login("13914000101", "abc123");
        Phone.startLocation();
        Phone.gpsFix(23.1291, 113.2644);
        index.findViewById(R.id.waitTaskRL).performClick();
        Activity pending = Host.follow();
        android.support.v7.widget.RecyclerView list = Oil.list(pending);
        // Scans rows from the top and opens the first one whose joined texts mention DD100005.
        for (int i = 0; ; i++) {
            if (String.join(" ", Host.texts(Oil.row(list, i))).contains("DD100005")) {
                Oil.row(list, i).findViewById(R.id.itemLL).performClick();
                break;
            }
        }
        Activity detail = Host.follow();
        assertEquals(NeedDealOrderDetailActivity.class, detail.getClass());
        // The navigation entry appears only once the detail has loaded, so the click waits for it.
        Host.waitFor(() -> detail.findViewById(R.id.navigationLL) != null);

        detail.findViewById(R.id.navigationLL).performClick();
        Activity navi = Host.follow();
        assertEquals(GaodeNaviActivity.class, navi.getClass());
        View naviView = navi.findViewById(R.id.navi_view);
        // Reads the route only after the screen shows "导航中", so that the start and end are filled
        // in.
        Host.waitFor(() -> String.join(" ", Host.texts(naviView)).contains("导航中"));
        String shown = String.join(" ", Host.texts(naviView));
        // From the phone's fix to the first stop (广州白云仓), for the order's truck.
        // (the location SDK gives the fix in AMap's coordinates, a few hundred metres off GPS)
        assertTrue(shown, near(shown, "起点", 23.1291, 113.2644));
        // The stop's Baidu coordinates (23.2731, 113.3410) are converted for AMap.
        assertTrue(shown, near(shown, "终点", 23.2731, 113.3410) && !shown.contains("终点 23.273100"));
        assertTrue(shown, shown.contains("车辆 粤A12345"));
    }
}
