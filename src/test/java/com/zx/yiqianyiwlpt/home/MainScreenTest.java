/*
 * Robolectric tests drive the logged-in main screen entered through HomeScreens.enter and check
 * its three tabs, the unread-message badge, the header buttons that start other activities and the
 * two-press back exit. Each test logs in with its own phone number, so the account and messages it
 * adds or reads belong to that test alone. The badge test posts messages through Host.server() and
 * marks them read by calling HttpManager directly with the logged-in token. It then calls
 * onActivityResult so the screen fetches the count again. The exit test reads the row the app
 * writes to its local SQLite database on leaving.
 */
package com.zx.yiqianyiwlpt.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.ui.PersonImageActivity;
import com.zx.yiqianyiwlpt.ui.ZXingActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.ui.mine.message.MessageActivity;
import com.zx.yiqianyiwlpt.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs, unread badge, header buttons and double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Calls Host.server() ahead of each test, before any login or request the test makes.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * The unread-count view on the main screen; the tests check both its text and its visibility,
     * which change with the tab and with the count.
     */
    private static TextView badge(Activity index) {
        return (TextView) index.findViewById(R.id.messageNumTV);
    }

    /**
     * Tab taps move the ViewPager to pages 0, 1 and 2. The badge and the message icon are hidden
     * on the friends tab (page 1) and visible again on the person-centre tab, and the home tab
     * shows the scan icon.
     */
    @Test
    public void tabsSwitchPagesAndUnreadBadgeFollows() throws Exception {
        Activity index = HomeScreens.enter("13909000101");
        ViewPager pager = (ViewPager) index.findViewById(R.id.viewpager);
        // The stand-in's inbox holds 2 unread messages for a new driver (660023).
        Host.waitFor(() -> badge(index).getText().length() > 0);
        assertEquals(View.VISIBLE, badge(index).getVisibility());
        assertEquals("2", badge(index).getText().toString());

        HomeScreens.tap(index, R.id.friendManagerRB);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, badge(index).getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.messageIV).getVisibility());

        HomeScreens.tap(index, R.id.personCenterRB);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, index.findViewById(R.id.myQRCodeIV).getVisibility());
        assertEquals(View.VISIBLE, badge(index).getVisibility());

        HomeScreens.tap(index, R.id.homeRB);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, index.findViewById(R.id.scanningIV).getVisibility());
    }

    /** Marks every message of the inbox read at the stand-in (660020, 660022), as reading them does. */
    @SuppressWarnings("unchecked")
    private static void readAll() throws Exception {
        // Each list request takes a single smsType, so both types are listed and marked in turn. A
        // count of 200 is above the 98 messages the badge test adds, so one page is expected to
        // hold them all.
        for (String type : new String[]{"1", "2"}) {
            Map<String, Object> content = new HashMap<>();
            content.put("smsType", type);
            content.put("page", "1");
            content.put("count", "200");
            Map<String, Object> list = HttpManager.postRequest(RuntimeEnvironment.getApplication(),
                    request("660020", content), Map.class, false);
            List<Map<String, Object>> read = new ArrayList<>();
            // The reply's content.items holds the listed messages; each item's smsId is copied
            // into a mark whose sendFlag is "2".
            for (Map<String, Object> item : (List<Map<String, Object>>) ((Map<String, Object>) list.get("content")).get("items")) {
                Map<String, Object> mark = new HashMap<>();
                mark.put("smsId", item.get("smsId"));
                mark.put("sendFlag", "2");
                read.add(mark);
            }
            // The mark request is skipped when a type lists no messages, so an empty listData is
            // never posted.
            if (!read.isEmpty()) {
                Map<String, Object> marks = new HashMap<>();
                marks.put("listData", read);
                HttpManager.postRequest(RuntimeEnvironment.getApplication(), request("660022", marks), Map.class, false);
            }
        }
    }

    /**
     * Wraps the content in the request envelope with the code and the token of the current login,
     * so these calls act as the driver that HomeScreens.enter logged in.
     */
    private static Map<String, Object> request(String inCode, Map<String, Object> content) {
        Map<String, Object> params = new HashMap<>();
        params.put("inCode", inCode);
        params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
        params.put("content", content);
        return params;
    }

    /**
     * The 98 new messages on top of the 2 unread ones a new driver starts with make 100 unread,
     * which the badge shows capped as "99+". After readAll the count is 0 and the badge is hidden
     * rather than showing "0".
     */
    @Test
    public void unreadBadgeIsCappedOver99AndHiddenAtZero() throws Exception {
        Activity index = HomeScreens.enter("13909000102");
        JsonObject user = Host.server().account.userByPhone("13909000102");
        for (int i = 0; i < 98; i++) {
            Host.server().messages.send(user, "1", "1", "系统消息", "消息" + i, null);
        }
        // Coming back from another screen fetches the count again.
        Shadows.shadowOf(index).callOnActivityResult(1, Activity.RESULT_OK, null);
        Host.waitFor(() -> "99+".equals(badge(index).getText().toString()));

        readAll();
        Shadows.shadowOf(index).callOnActivityResult(1, Activity.RESULT_OK, null);
        Host.waitFor(() -> badge(index).getVisibility() == View.GONE);
    }

    @Test
    public void headerButtonsOpenTheirScreens() throws Exception {
        Activity index = HomeScreens.enter("13909000103");
        // This call drops the start queued while entering, so each later HomeScreens.started()
        // returns the activity that the tap just before it started.
        HomeScreens.started();
        HomeScreens.tap(index, R.id.icon);
        assertEquals(PersonImageActivity.class.getName(), HomeScreens.started().getComponent().getClassName());
        HomeScreens.tap(index, R.id.messageIV);
        assertEquals(MessageActivity.class.getName(), HomeScreens.started().getComponent().getClassName());
        // Without the camera permission the scan tap only asks for it.
        HomeScreens.tap(index, R.id.scanningIV);
        assertNull(HomeScreens.started());
        HomeScreens.grant(Manifest.permission.CAMERA);
        HomeScreens.tap(index, R.id.scanningIV);
        assertEquals(CaptureActivity.class.getName(), HomeScreens.started().getComponent().getClassName());

        // On the person-centre tab the header shows the QR icon instead of the scan icon, and the
        // message icon there still opens MessageActivity.
        HomeScreens.tap(index, R.id.personCenterRB);
        HomeScreens.tap(index, R.id.myQRCodeIV);
        assertEquals(ZXingActivity.class.getName(), HomeScreens.started().getComponent().getClassName());
        HomeScreens.tap(index, R.id.messageIV);
        assertEquals(MessageActivity.class.getName(), HomeScreens.started().getComponent().getClassName());
    }

    @Test
    public void doubleBackLeavesAndWritesUsageRow() throws Exception {
        Activity index = HomeScreens.enter("13909000104");
        // Drops the starts queued while entering, so the first back press can be shown to start
        // nothing.
        HomeScreens.started();
        // The first back press only shows the toast. The second restarts IndexActivity carrying
        // the exitApp extra set to true.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeScreens.toast("再按一次退出程序");
        assertNull(HomeScreens.started());

        index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent restart = HomeScreens.started();
        assertEquals(IndexActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("exitApp", false));
        // The main screen is singleTask: the restart reaches it again, and it leaves.
        ReflectionHelpers.callInstanceMethod(index, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, restart));
        assertTrue(index.isFinishing());

        // Leaving writes a row to RecodePostAddressData.db for this phone with postId 0, and its
        // errorText begins with the device-model label. The database is opened read-only, and the
        // cursor and database are closed after the check.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("RecodePostAddressData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("select errorText from city_address_data where phone = ? and postId = 0",
                new String[]{"13909000104"});
        assertTrue(rows.moveToFirst());
        assertTrue(rows.getString(0), rows.getString(0).startsWith("手机型号:"));
        rows.close();
        db.close();
    }
}
