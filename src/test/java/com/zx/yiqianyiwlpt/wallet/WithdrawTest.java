/*
 * Holds the helpers the wallet tests share for the withdrawal screen and its dialogs, plus the
 * withdrawal tests themselves. tab, rows and tapRow reach into a tab fragment's ListView. payView,
 * typePassword and withText drive the pay-password dialog by clicking keys found by their text.
 * nextStarted and deliver stand in for the system's result round trip between a caller and the
 * screen it started. state reads an order's state from the server so each test can check what a
 * withdrawal changed. The tests cover withdrawing ticked rows, the password and card
 * prerequisites, a wrong password, and picking another card from the pay dialog.
 */
package com.zx.yiqianyiwlpt.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.setting.ModifyCashPwdActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BindBankActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.WithdrawalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** The wallet's withdrawal screen. */
    static Activity withdrawal(Activity wallet) throws Exception {
        wallet.findViewById(R.id.withdrawalTV).performClick();
        Activity withdrawal = Host.follow();
        assertEquals(WithdrawalActivity.class, withdrawal.getClass());
        return withdrawal;
    }

    /** The root view of tab i (0..2). */
    static View tab(Activity withdrawal, int i) {
        // Takes fragment i from the support fragment manager's list, so the index follows the
        // order the manager holds the tab fragments in.
        Fragment f = ((FragmentActivity) withdrawal).getSupportFragmentManager().getFragments().get(i);
        return f.getView();
    }

    /** Waits for the tab's list to hold n rows and returns the list. */
    static ListView rows(View tab, int n) {
        // Counts adapter items rather than laid-out children, so rows out of view count too. An n
        // of 0 waits for an empty list.
        ListView list = (ListView) tab.findViewById(R.id.myXlistview);
        Host.waitFor(() -> list.getAdapter().getCount() == n);
        return list;
    }

    /** Taps row i of a list the way a person taps the row. */
    static void tapRow(ListView list, int i, int rowId) {
        // Builds a row view from the adapter instead of finding the shown one, and clicks its
        // rowId child. The click reaches whatever listener getView attached to that child.
        View row = list.getAdapter().getView(i, null, list);
        row.findViewById(rowId).performClick();
    }

    /** The first view under root whose text is the given one. */
    static View withText(View root, String text) {
        // Depth-first: checks the view itself, then each child in order, and returns the first
        // match or null when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits for the pay-password dialog and returns its PayPassView. */
    static View payView() {
        // Requires the latest dialog to be showing and to contain pay_View, so an earlier dialog
        // is never returned.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_View) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.pay_View);
    }

    static void typePassword(View payView, String digits) {
        // Clicks the key whose text is each digit in turn. A digit with no key makes withText
        // return null, and the click then throws a NullPointerException.
        for (char c : digits.toCharArray()) {
            withText(payView, String.valueOf(c)).performClick();
        }
    }

    static void waitToast(String text) {
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps row i of a RecyclerView (a down and an up at the row's centre). */
    static void tapRecyclerRow(android.support.v7.widget.RecyclerView list, int i) {
        Host.waitFor(() -> list.getChildCount() > i);
        View row = list.getChildAt(i);
        // Left and top are relative to the list for a direct child, so adding half the size gives
        // the row's centre in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    /** Opens the activity the app started for a result; returns its request intent. */
    static android.content.Intent nextStarted() {
        // Takes the next queued start from the application and removes it, so successive calls see
        // successive starts; it fails when nothing was started.
        android.content.Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    static void deliver(Activity caller, android.content.Intent request, Activity finished) {
        // Only a finishing screen has a result to return, so the check comes first.
        assertTrue(finished.isFinishing());
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        Host.settle();
    }

    static String tipMessage() {
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessageTV) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessageTV)).getText().toString();
    }

    /**
     * Scans the user's orders on the server for orderId and returns its state string, or null when
     * no order has that id.
     */
    static String state(JsonObject user, String orderId) throws Exception {
        for (com.google.gson.JsonElement e : Host.server().wallet.state(user).getAsJsonArray("orders")) {
            if (orderId.equals(e.getAsJsonObject().get("orderId").getAsString())) {
                return e.getAsJsonObject().get("state").getAsString();
            }
        }
        return null;
    }

    @Test
    public void withdrawAllRowsOfFirstTabWithPasswordToBoundCard() throws Exception {
        Activity wallet = WalletTest.wallet("13915000101");
        JsonObject user = WalletTest.passwordAndCard("13915000101", "123456");
        Activity withdrawal = withdrawal(wallet);
        View tab = tab(withdrawal, 0);
        rows(tab, 2);
        // Select-all on the two rows gives 2 orders totalling 4700 and a charge of 47.00, which is
        // 1% of 4700.
        tab.findViewById(R.id.selectLL).performClick();
        assertEquals("2", Host.text(tab, R.id.orderNumTV));
        assertEquals("4700", Host.text(tab, R.id.amountTV));
        assertEquals("47.00", Host.text(tab, R.id.commissionTV));
        tab.findViewById(R.id.submitTV).performClick();
        View pay = payView();
        // The pay dialog names the card bound by passwordAndCard, the ICBC card ending 6543.
        assertNotNull(withText(pay, "中国工商银行(6543) >"));
        typePassword(pay, "123456");
        waitToast("提现成功");
        assertEquals("2", state(user, "W5001"));
        assertEquals("2", state(user, "W5002"));
        // Both orders move to state 2, and the tab reloads with no rows.
        rows(tab, 0);
    }

    @Test
    public void withdrawChainSendsToSettingPasswordThenBindingCard() throws Exception {
        Activity wallet = WalletTest.wallet("13915000102");
        Activity withdrawal = withdrawal(wallet);
        View tab = tab(withdrawal, 0);
        tapRow(rows(tab, 2), 0, R.id.itemRL);
        assertEquals("1", Host.text(tab, R.id.orderNumTV));
        tab.findViewById(R.id.submitTV).performClick();
        // With no password set, the tip's OK button starts the password-setting screen.
        assertEquals("你还没有设置提现密码", tipMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(ModifyCashPwdActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Setting the password on the server makes the next submit stop at the missing card
        // instead.
        Host.server().account.userByPhone("13915000102").addProperty("withdrawPwd",
                com.zx.yiqianyiwlpt.utils.net.Base64Util.encryptString("123456"));
        tab.findViewById(R.id.submitTV).performClick();
        assertEquals("你还没有添加银行卡", tipMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(BindBankActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withdrawNeedsTickedRowsAndTheRightPassword() throws Exception {
        Activity wallet = WalletTest.wallet("13915000103");
        JsonObject user = WalletTest.passwordAndCard("13915000103", "123456");
        View tab = tab(withdrawal(wallet), 0);
        rows(tab, 2);
        // Submitting with nothing ticked opens no dialog, so the latest dialog is still the same
        // object.
        Dialog before = ShadowDialog.getLatestDialog();
        tab.findViewById(R.id.submitTV).performClick();
        Host.settle();
        assertTrue(before == ShadowDialog.getLatestDialog());

        // Pressing select-all twice ticks every row and then unticks them all, leaving the count
        // at 0.
        tab.findViewById(R.id.selectLL).performClick();
        tab.findViewById(R.id.selectLL).performClick();
        assertEquals("0", Host.text(tab, R.id.orderNumTV));
        tapRow(rows(tab, 2), 1, R.id.itemRL);
        tab.findViewById(R.id.submitTV).performClick();
        typePassword(payView(), "654321");
        waitToast("提现密码错误");
        // After the wrong password, W5001 keeps state 1.
        assertEquals("1", state(user, "W5001"));
    }

    @Test
    public void lineTabWithdrawsToACardChosenInTheCardList() throws Exception {
        Activity wallet = WalletTest.wallet("13915000104");
        JsonObject user = WalletTest.passwordAndCard("13915000104", "123456");
        // Binds a second card ending 4567 at 越秀支行, so the card list below has two rows.
        Host.post("601030", "billId", "13915000104", "type", "6");
        Host.post("690017", "acctName", "张三", "acctNo", "6217000010001234567", "bankId", "105",
                "billId", "13915000104", "branchName", "越秀支行",
                "verifyCode", Host.server().account.smsCode("13915000104", "6"));
        Activity withdrawal = withdrawal(wallet);
        withdrawal.findViewById(R.id.rl_guid3).performClick();
        View tab = tab(withdrawal, 2);
        tapRow(rows(tab, 1), 0, R.id.itemRL);
        tab.findViewById(R.id.submitTV).performClick();
        // Tapping the card line in the pay dialog starts the card list for a result.
        withText(payView(), "中国工商银行(6543) >").performClick();
        android.content.Intent request = nextStarted();
        Activity cards = Host.open(request);
        tapRecyclerRow((android.support.v7.widget.RecyclerView) cards.findViewById(R.id.recyclerView), 1);
        // Returning the picked card brings the pay dialog back, now naming the card ending 4567.
        deliver(withdrawal, request, cards);
        View pay = payView();
        assertNotNull(withText(pay, "中国建设银行(4567) >"));
        typePassword(pay, "123456");
        waitToast("提现成功");
        assertEquals("2", state(user, "W5007"));
        // The record at index 1 carries the number of the card picked in the list.
        assertEquals("6217000010001234567",
                Host.server().wallet.state(user).getAsJsonArray("records").get(1).getAsJsonObject().get("acctNo").getAsString());
    }
}
