/*
 * Exercises electronic locks on a driver's cars: binding one by typing its number, a refused bind,
 * the lock detail page, and unbinding with an SMS code that is either typed or read from an
 * incoming message. Tests start from MyCarsTest.myCars, which leaves a certified driver on the
 * cars list, and pick a row by plate: 粤B66789 (V1002) has no lock and 粤A12345 (V1001) carries
 * LK80001. A row without a lock goes through a confirm dialog to the bind screen, while a locked
 * row opens LockDetailActivity directly. Outcomes are read from the server's vehicle record, where
 * lockId holds the bound number or an empty string.
 */
package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.cars.lock.BoundLockActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.lock.LockDetailActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.lock.UnboundLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocksTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    @Test
    public void bindLockByTypingItsNumber() throws Exception {
        Activity cars = MyCarsTest.myCars("13913000301");
        MyCarsTest.row(cars, "粤B66789").findViewById(R.id.lockTV).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // The lock button on an unlocked row first asks for confirmation; its ok button leads on
        // to the bind screen.
        choose.findViewById(R.id.ok).performClick();
        Activity bind = Host.follow();
        assertEquals(BoundLockActivity.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.lockNumET)).setText("LK80002");
        // Typing the number starts a lookup whose answer fills searchStateTV; the test waits for
        // that text before reading it or confirming.
        Host.waitFor(() -> ((TextView) bind.findViewById(R.id.searchStateTV)).getText().length() > 0);
        assertEquals("该电子锁未绑定车辆，可以绑定", ((TextView) bind.findViewById(R.id.searchStateTV)).getText().toString());
        bind.findViewById(R.id.boundConfirmTV).performClick();
        Host.waitFor(bind::isFinishing);
        // The bound number is now stored on V1002, the car shown as 粤B66789.
        assertEquals("LK80002", MyCarsTest.vehicle("13913000301", "V1002").get("lockId").getAsString());
    }

    @Test
    public void refusedBindShowsServerMessage() throws Exception {
        Activity cars = MyCarsTest.myCars("13913000302");
        MyCarsTest.row(cars, "粤B66789").findViewById(R.id.lockTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Activity bind = Host.follow();
        // LK80001 already locks 粤A12345.
        ((EditText) bind.findViewById(R.id.lockNumET)).setText("LK80001");
        // Confirms only after the lookup has answered, so the refusal comes from the bind request
        // itself.
        Host.waitFor(() -> ((TextView) bind.findViewById(R.id.searchStateTV)).getText().length() > 0);
        bind.findViewById(R.id.boundConfirmTV).performClick();
        Host.waitFor(() -> "该电子锁已绑定车辆粤A12345".equals(ShadowToast.getTextOfLatestToast()));
        // An empty lockId shows the refused bind left the car unchanged.
        assertEquals("", MyCarsTest.vehicle("13913000302", "V1002").get("lockId").getAsString());
    }

    /**
     * Opens the detail page of the locked car and waits until lockStateTV has text, the sign the
     * lock's data has arrived.
     */
    private static Activity lockDetail(String phone) throws Exception {
        Activity cars = MyCarsTest.myCars(phone);
        MyCarsTest.row(cars, "粤A12345").findViewById(R.id.lockTV).performClick();
        Activity detail = Host.follow();
        assertEquals(LockDetailActivity.class, detail.getClass());
        Host.waitFor(() -> ((TextView) detail.findViewById(R.id.lockStateTV)).getText().length() > 0);
        return detail;
    }

    @Test
    public void lockDetailShowsStateAndBattery() throws Exception {
        Activity detail = lockDetail("13913000303");
        List<String> texts = Host.visibleTexts(detail);
        // texts.toString() is the failure message, so a failed check prints every visible text on
        // the page.
        assertTrue(texts.toString(), texts.contains("已施封"));
        assertTrue(texts.toString(), texts.contains("信号良好"));
        // contains rather than equals, since the battery figure is shown inside more text.
        assertTrue(texts.toString(), ((TextView) detail.findViewById(R.id.electricTV)).getText().toString().contains("86"));
        // the address of the lock's position, from the reverse geocode
        Host.waitFor(() -> ((TextView) detail.findViewById(R.id.locationTV)).getText().length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.locationTV)).getText().toString().startsWith("广东省广州市"));
    }

    @Test
    public void unbindLockWithSmsCode() throws Exception {
        Activity detail = lockDetail("13913000304");
        detail.findViewById(R.id.rightTV).performClick();
        // The intent is taken from the detail page's queue and started by hand, and kept so its
        // result can be returned to the detail page at the end.
        Intent unbindIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        Activity unbind = Host.open(unbindIntent);
        assertEquals(UnboundLockActivity.class, unbind.getClass());
        // The code goes to 13800000001, not to the driver's login phone 13913000304.
        assertEquals("13800000001", ((TextView) unbind.findViewById(R.id.phoneNumberTV)).getText().toString());
        unbind.findViewById(R.id.loginIdentifyTV).performClick();
        Host.waitFor(() -> unbind.getString(R.string.send_identify_success).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) unbind.findViewById(R.id.loginIdentifyET)).setText(Host.server().account.smsCode("13800000001", "7"));
        unbind.findViewById(R.id.loginBtn).performClick();
        Host.waitFor(unbind::isFinishing);
        assertEquals(unbind.getString(R.string.electric_unbound_lock_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", MyCarsTest.vehicle("13913000304", "V1001").get("lockId").getAsString());
        // Returning RESULT_OK for the unbind request finishes the detail page as well.
        Shadows.shadowOf(detail).receiveResult(unbindIntent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }

    /** The phone's part: an SMS arrives (a GSM SMS-DELIVER PDU, UCS-2 text) and is broadcast. */
    private static void receiveSms(String from, String text) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: eight for "10690000".
        pdu.write(from.length());
        pdu.write(0x81);
        // Odd-length numbers get an F so the digits pair up evenly; "123" becomes "123F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped, so "10690000" goes out as the bytes
            // 0x01, 0x96, 0x00, 0x00.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}); // time stamp
        // Every character of the text takes two bytes in UTF-16BE, and the length byte counts
        // bytes; write(int) keeps only the low eight bits, so the count holds for bodies up to 255
        // bytes.
        byte[] body = text.getBytes("UTF-16BE");
        pdu.write(body.length);
        pdu.write(body);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        // The "format" extra tells the platform's SMS parser the PDU uses the 3GPP layout.
        sms.putExtra("format", "3gpp");
        // Sent as an ordered broadcast, the way the system delivers SMS_RECEIVED; Host.settle then
        // lets the receivers run.
        org.robolectric.RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
        Host.settle();
    }

    @Test
    public void unbindCodeIsReadFromTheSms() throws Exception {
        Activity detail = lockDetail("13913000305");
        detail.findViewById(R.id.rightTV).performClick();
        Activity unbind = Host.follow();
        unbind.findViewById(R.id.loginIdentifyTV).performClick();
        standin.StandInServer server = Host.server();
        Host.waitFor(() -> unbind.getString(R.string.send_identify_success).equals(ShadowToast.getTextOfLatestToast()));
        String code = server.account.smsCode("13800000001", "7");
        // The message carries the app name in brackets and the code the server issued, so the
        // screen has to pick the code out of the sentence.
        receiveSms("10690000", "【" + unbind.getString(R.string.app_name) + "】您的验证码为" + code + "，2分钟内有效。");
        // The code field was filled from the message without any typing.
        assertEquals(code, ((EditText) unbind.findViewById(R.id.loginIdentifyET)).getText().toString());
        unbind.findViewById(R.id.loginBtn).performClick();
        Host.waitFor(unbind::isFinishing);
        assertEquals("", MyCarsTest.vehicle("13913000305", "V1001").get("lockId").getAsString());
    }
}
