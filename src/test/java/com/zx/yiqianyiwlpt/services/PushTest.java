/*
 * Drives the app's push handling by replaying push-service broadcasts through Phone.deliver, with
 * the test server from Host.server() holding the accounts. A bind result is never made up: it is
 * taken from the intents the app itself sent, so a bind can only be answered after something in
 * the app has started push. Notifications are built by notification() with a JSON custom-content
 * extra, and spoken() judges speech by the completion toast the speech engine shows. Tests share
 * app-wide singletons such as ApplicationInfo, whose push ids and message-voice setting the
 * assertions read.
 */
package com.zx.yiqianyiwlpt.services;

import android.app.Activity;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.MainActivity;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Push binding (601036), spoken notifications, a tap on one, pass-through messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Makes sure the test server is up before each test; the returned server is not needed here.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** The push service's answer to the app's last startWork, handed to the app's receiver. */
    private static void deliverBindResult() throws Exception {
        // Gathers every intent the app sent with the push receive action; the last one answers the
        // most recent start, which is why the test delivers once after the splash and again after
        // login.
        List<Intent> results = Phone.sent(PushConstants.ACTION_RECEIVE);
        assertFalse("the app did not start push", results.isEmpty());
        // A copy is delivered, so the intent recorded by Phone.sent is not the object the receiver
        // gets.
        Phone.deliver(new Intent(results.get(results.size() - 1)));
    }

    /** A notification as the push service shows it, with the platform's custom content. */
    private static Intent notification(String action, String objType, int smsType, String text) {
        Intent intent = new Intent(action);
        intent.putExtra(PushConstants.EXTRA_TITLE, "运单通知");
        intent.putExtra(PushConstants.EXTRA_DESCRIPTION, text);
        // The custom content is JSON built by hand, so text must not contain a quote or backslash;
        // for objType "25", smsType 1 and "您有一条新运单" it reads
        // {"objType":"25","smsType":1,"smsContent":"您有一条新运单"}.
        intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT,
                "{\"objType\":\"" + objType + "\",\"smsType\":" + smsType + ",\"smsContent\":\"" + text + "\"}");
        return intent;
    }

    /** Whether the notification was read aloud (the speech engine reports completion). */
    private static boolean spoken(Intent notification) throws Exception {
        // Clearing toasts first keeps a completion toast left by an earlier notification from
        // counting for this one.
        ShadowToast.reset();
        Phone.deliver(notification);
        Host.settle();
        // Any other latest toast, or none at all, counts as not spoken.
        return "播放完成".equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingIsReportedToTheServerOnceLoggedIn() throws Exception {
        String phone = "13980000021";
        // The splash starts push; logged out, the ids are only kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        deliverBindResult();
        // Kept to show that the channel id stored while logged out is the one the server later
        // receives.
        String channelId = ApplicationInfo.getInstance().getPushChannelId();
        assertFalse(channelId.isEmpty());

        Host.login(phone, "abc123");
        // Login starts push again, and answering that second start is what leads to the report to
        // the server.
        deliverBindResult();
        // The report reaches the server asynchronously, so the test polls; a lookup that throws,
        // for instance while the user has no pushUserId yet, counts as not yet.
        Host.waitFor(() -> {
            try {
                return ApplicationInfo.getInstance().getPushUserId().equals(
                        Host.server().account.userByPhone(phone).get("pushUserId").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject user = Host.server().account.userByPhone(phone);
        assertEquals(channelId, user.get("pushChannelId").getAsString());
        assertEquals(ApplicationInfo.getInstance().getPushAppId(), user.get("pushAppId").getAsString());
    }

    @Test
    public void waybillNotificationIsSpokenAndATapOpensTheMainScreen() throws Exception {
        Host.login("13980000022", "abc123");
        assertTrue(spoken(notification(PushConstants.ACTION_NOTIFICATION_ARRIVED, "25", 1, "您有一条新运单")));

        Phone.deliver(notification(PushConstants.ACTION_NOTIFICATION_CLICK, "25", 1, "您有一条新运单"));
        // The tap starts an activity that Host.follow returns; FLAG_ACTIVITY_CLEAR_TOP means an
        // existing main screen is brought back with the screens above it cleared.
        Activity opened = Host.follow();
        assertEquals(IndexActivity.class, opened.getClass());
        assertTrue((opened.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void waybillNotificationIsSpokenAlsoWhenThePushStartsTheApp() throws Exception {
        // A process started by the push: no screen has been opened in it.
        ReflectionHelpers.setStaticField(BaseActivity.class, "appDataManager", null);
        // Speech has to work even though the static appDataManager is null, as it is when no
        // screen has run in the process.
        assertTrue(spoken(notification(PushConstants.ACTION_NOTIFICATION_ARRIVED, "26", 1, "运单已变更")));
    }

    @Test
    public void messageNotificationIsSpokenOnlyWhileMessageVoiceIsOnAndSmsNever() throws Exception {
        Host.login("13980000023", "abc123");
        // The same text type is spoken while message voice is on, and the second smsType is not
        // spoken even then.
        assertTrue(spoken(notification(PushConstants.ACTION_NOTIFICATION_ARRIVED, "41", 1, "您有一条新消息")));
        assertFalse(spoken(notification(PushConstants.ACTION_NOTIFICATION_ARRIVED, "25", 2, "短信通知")));
        // The driver switched message voice off in the settings.
        ApplicationInfo.getInstance().setIsMessgae("1");
        // After setIsMessgae("1") the message notification that was spoken above stays silent.
        assertFalse(spoken(notification(PushConstants.ACTION_NOTIFICATION_ARRIVED, "41", 1, "您有一条新消息")));
    }

    @Test
    public void passThroughMessagesAreAppendedToTheLogFile() throws Exception {
        // No login is needed; each pass-through message should add one line to the log.
        for (String text : new String[]{"第一条", "第二条"}) {
            Intent message = new Intent(PushConstants.ACTION_MESSAGE);
            message.putExtra(PushConstants.EXTRA_MESSAGE, text);
            Phone.deliver(message);
        }
        File dir = Phone.app().getExternalFilesDir(null);
        // The log is looked for in the external files directory, or in internal files when
        // getExternalFilesDir returns null.
        File log = new File(dir != null ? dir : Phone.app().getFilesDir(), "zxlog.txt");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // Two lines in order show each message was appended rather than overwriting the file.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("message=\"第一条\""));
        assertTrue(lines.get(1), lines.get(1).contains("message=\"第二条\""));
    }
}
