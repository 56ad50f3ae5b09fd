/*
 * Checks the "mine" tab of the main screen: the profile it shows, the customer-service call, and
 * the invite share dialog with and without WeChat installed. The two mineTab overloads are used by
 * other test classes as well. One logs in with the shared password abc123, the other opens the tab
 * on a main screen already logged in by clicking personCenterRB and letting Host.settle run
 * pending work. Server data is changed in the account's JSON record before the tab is opened, so
 * the tab is checked against those values.
 */
package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Logs in and opens the "mine" tab of the main screen. */
    static Activity mineTab(String phone) throws Exception {
        return mineTab(Host.login(phone, "abc123"));
    }

    /** Opens the "mine" tab of the main screen. */
    static Activity mineTab(Activity index) {
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        return index;
    }

    @Test
    public void mineTabShowsProfileFromServer() throws Exception {
        Activity index = Host.login("13913000001", "abc123");
        JsonObject user = Host.server().account.userByPhone("13913000001");
        // Changed after login but before the tab is opened; the tab shows the new name, so it
        // reads the profile when it opens.
        user.addProperty("userName", "王师傅");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        java.util.List<String> texts = Host.visibleTexts(index);
        assertTrue(texts.toString(), texts.contains("王师傅"));
        assertTrue(texts.toString(), texts.contains("13913000001"));
    }

    @Test
    public void contactServiceCallsConfiguredNumber() throws Exception {
        Activity index = Host.login("13913000002", "abc123");
        // The phone's part: the background service the app started at launch runs (it loads the config).
        org.robolectric.Robolectric.buildService(com.zx.yiqianyiwlpt.service.SysStaticDataService.class).create().startCommand(0, 1);
        // The tab is opened only once the service has stored the service number in the config
        // table.
        Host.waitFor(() -> "4008001234".equals(SystemConfigDbUtil.getInstance(index).getCfgValueByName("APP_CUSTOM_SERVICE_PHONE")));
        mineTab(index);
        assertEquals("4008001234", ((TextView) index.findViewById(R.id.contactNumTV)).getText().toString());
        // Granted before the click, so the call path runs with CALL_PHONE already held.
        org.robolectric.Shadows.shadowOf(index.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        index.findViewById(R.id.contactTV).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The message ends with the number, so the check ignores any text before it.
        assertTrue(((TextView) call.findViewById(R.id.dialogMessageTV)).getText().toString().endsWith("4008001234"));
        call.findViewById(R.id.ok).performClick();
        // The dial intent is read from the application's shadow and must hold the number as a tel:
        // URI.
        android.content.Intent dial = org.robolectric.Shadows.shadowOf(index.getApplication()).getNextStartedActivity();
        assertEquals("tel:4008001234", dial.getDataString());
    }

    private static void openShareDialogAndPick(Activity index, int item) {
        index.findViewById(R.id.inviteTV).performClick();
        ((com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog) ShadowDialog.getLatestDialog()).getContentView().findViewById(item).performClick();
        Host.settle();
    }

    @Test
    public void inviteSharesToWechatChat() throws Exception {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with the shadow package manager, so the app
        // finds WeChat installed.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity index = mineTab("13913000003");
        openShareDialogAndPick(index, R.id.inviteWeixin1LL);
        // WeChat answers the share at the app's WXEntryActivity.
        android.content.Intent answer = org.robolectric.Shadows.shadowOf(index.getApplication()).getNextStartedActivity();
        assertEquals("com.zx.yiqianyiwlpt.wxapi.WXEntryActivity", answer.getComponent().getClassName());
    }

    @Test
    public void inviteWithoutWechatOrQqAsksToInstall() throws Exception {
        Activity index = mineTab("13913000004");
        openShareDialogAndPick(index, R.id.inviteWeixin2LL);
        assertEquals(index.getString(R.string.please_install_weixin), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog) ShadowDialog.getLatestDialog()).getContentView().findViewById(R.id.inviteQQLL).performClick();
        assertEquals(index.getString(R.string.please_install_qq), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
