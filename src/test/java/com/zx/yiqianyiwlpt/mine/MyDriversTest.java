/*
 * Robolectric tests of the fleet-driver screen reached from the mine tab. Each test opens the
 * screen through myDrivers and finds a row by its plate through row. It then checks the row's
 * status text, or the server's copy of the fleet through fleetDriver. Each test logs in with its
 * own phone number, so a change one test makes to an account's fleet is not read by another.
 */
package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.driver.MyDriverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyDriversTest {
    /**
     * JUnit runs this before every test. The returned object is not kept; each helper fetches it
     * again through Host.server() when it reads fleet state.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * Opens the driver screen for the given login. The click on myDriverTV starts an activity that
     * Host.follow() picks up, and the class check fails at once if the tap led anywhere else.
     */
    private static Activity myDrivers(String phone) throws Exception {
        Activity index = MineTabTest.mineTab(phone);
        index.findViewById(R.id.myDriverTV).performClick();
        Activity drivers = Host.follow();
        assertEquals(MyDriverActivity.class, drivers.getClass());
        // Host.settle runs before the screen is returned, so callers look for rows only after it.
        Host.settle();
        return drivers;
    }

    /** The row of the driver whose plate is shown. */
    private static View row(Activity drivers, String plate) {
        RecyclerView list = drivers.findViewById(R.id.recyclerView);
        // A RecyclerView creates its child rows only when measured and laid out, so a fixed 480 by
        // 1600 pixel frame is forced first. Only rows that fit in that frame become children, so a
        // plate further down throws the AssertionError below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.myCarPlateNumTV)).getText().toString().equals(plate)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + plate);
    }

    private static JsonObject fleetDriver(String phone, String driverId) throws Exception {
        // Reads the server's own myDrivers array for the account with this phone, not the screen,
        // so a test can see whether an action reached the server.
        JsonArray drivers = Host.server().cars.state(Host.server().account.userByPhone(phone)).getAsJsonArray("myDrivers");
        for (int i = 0; i < drivers.size(); i++) {
            if (drivers.get(i).getAsJsonObject().get("driverId").getAsString().equals(driverId)) {
                return drivers.get(i).getAsJsonObject();
            }
        }
        // Null means no driver with that id is left, which the delete test asserts.
        return null;
    }

    @Test
    public void myDriversListsTheFleet() throws Exception {
        Activity drivers = myDrivers("13913000401");
        assertEquals("（运输中）", ((TextView) row(drivers, "粤B66789").findViewById(R.id.myCarNameAndStatTV)).getText().toString());
        assertEquals("（空闲）", ((TextView) row(drivers, "粤A88990").findViewById(R.id.myCarNameAndStatTV)).getText().toString());
    }

    @Test
    public void swipeDeleteRemovesDriver() throws Exception {
        Activity drivers = myDrivers("13913000402");
        row(drivers, "粤B66789").findViewById(R.id.deleteTV).performClick();
        // The success toast is waited for so that the server check below does not run before the
        // delete call has answered.
        Host.waitFor(() -> drivers.getString(R.string.delete_driver_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fleetDriver("13913000402", "290002"));
    }

    @Test
    public void bidToggleAllowsDriverToBid() throws Exception {
        Activity drivers = myDrivers("13913000403");
        row(drivers, "粤B66789").findViewById(R.id.bidTV).performClick();
        Host.waitFor(() -> drivers.getString(R.string.bid_driver_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the bid permission as the string "1" on that driver.
        assertEquals("1", fleetDriver("13913000403", "290002").get("isAuthBid").getAsString());
    }

    @Test
    public void pullUpAppendsTheNextPageOfDrivers() throws Exception {
        Activity index = Host.login("13913000404", "abc123");
        // The fleet is grown before the driver screen opens, so the screen's first load already
        // sees ten extra drivers. Each is a copy of the first driver with a new id (291000 to
        // 291009) and a new plate.
        JsonArray fleet = Host.server().cars.state(Host.server().account.userByPhone("13913000404")).getAsJsonArray("myDrivers");
        for (int i = 0; i < 10; i++) {
            JsonObject d = fleet.get(0).getAsJsonObject().deepCopy();
            d.addProperty("driverId", "29100" + i);
            d.addProperty("plateNumber", "粤C1000" + i);
            fleet.add(d);
        }
        MineTabTest.mineTab(index);
        index.findViewById(R.id.myDriverTV).performClick();
        Activity drivers = Host.follow();
        RecyclerView list = drivers.findViewById(R.id.recyclerView);
        // Only ten rows show at first, though the fleet holds more.
        assertEquals(10, list.getAdapter().getItemCount());
        // The list is pulled up past its end and released.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(drivers.findViewById(R.id.main_pull_refresh_view), "startFooterRefresh");
        // Advances the clock 1000 ms after the footer refresh, then waits for the appended page.
        // Twelve rows in all means two drivers were there before the ten copies, and 10 + 2 = 12.
        Host.runClock(1000);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }
}
