/*
 * Robolectric tests of the oil-card screens opened from the mine tab: listing and filtering cards,
 * paging, recharging through the payment screen, the recharge history and the pending recharges.
 * Tests seed or change the server's per-account JSON state through Oil.state before screens open.
 * They then drive the screens with the Oil and Host helpers and check both the rows the lists show
 * and the server state afterwards. Each test logs in with its own phone number, so seeded rows
 * stay within one test.
 */
package com.zx.yiqianyiwlpt.oil;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.carservice.OilManageActivity;
import com.zx.yiqianyiwlpt.ui.mine.carservice.OilRechargeActivity;
import com.zx.yiqianyiwlpt.ui.mine.carservice.OilRechargeDetailActivity;
import com.zx.yiqianyiwlpt.ui.mine.carservice.OilSearchActivity;
import com.zx.yiqianyiwlpt.ui.mine.carservice.OilWaiteRechargeActivity;
import com.zx.yiqianyiwlpt.ui.mine.pay.PaymentActivity;
import com.zx.yiqianyiwlpt.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Oil cards from the "mine" tab: list and filter, recharge (WeChat pay answers unpaid), history, pending. */
@RunWith(RobolectricTestRunner.class)
public class OilCardsTest {
    /**
     * Card numbers expected in the seeded list. CARD_A is on the first row, which the recharge
     * tests open. CARD_B is the card left after filtering by plate 粤A88990.
     */
    private static final String CARD_A = "1000113300012345678";
    private static final String CARD_B = "1000113300087654321";

    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * Joins the row texts with newlines, so one contains check covers the whole list and the same
     * string serves as the assertion message.
     */
    private static String all(RecyclerView list) {
        return String.join("\n", Oil.rows(list));
    }

    /**
     * Builds a card entry in the shape of the server's oilCards rows, with a blank driver name,
     * bill and image URL.
     */
    private static JsonObject card(String id, String num, String plate) {
        JsonObject c = new JsonObject();
        c.addProperty("oilId", id);
        c.addProperty("oilNum", num);
        c.addProperty("licensePlate", plate);
        c.addProperty("driverName", "");
        c.addProperty("driverBill", "");
        c.addProperty("vehicleHeadImgPicFullUrl", "");
        return c;
    }

    /** Opens the recharge screen of the card shown in the given row. */
    private static Activity recharge(Activity cards, int position) {
        // The tap goes to the row's content view, which opens the recharge screen.
        Oil.row(Oil.list(cards), position).findViewById(R.id.content).performClick();
        Activity recharge = Host.follow();
        assertEquals(OilRechargeActivity.class, recharge.getClass());
        // Returns only once the pay hint has text, so pay() and the hint checks never run on a
        // screen that is still loading.
        Host.waitFor(() -> ((TextView) recharge.findViewById(R.id.payHintTV)).getText().length() > 0);
        return recharge;
    }

    private static String pay(Activity recharge, String amount, boolean agreed) {
        // Toasts are reset first, so the returned text belongs to this attempt. It is null when
        // the screen answers with a dialog instead, as it does for an empty amount or an unticked
        // agreement.
        ShadowToast.reset();
        EditText fee = recharge.findViewById(R.id.rechargeFeeET);
        // The user taps into the field: it takes the focus (Robolectric reports the focused view
        // only when told).
        fee.requestFocus();
        org.robolectric.Shadows.shadowOf(recharge).setCurrentFocus(fee);
        // The amount is typed only after the focus is set. The agreement box is then set before
        // the recharge button is clicked.
        fee.setText(amount);
        ((CheckBox) recharge.findViewById(R.id.rechargeFeeCB)).setChecked(agreed);
        recharge.findViewById(R.id.rechargeTV).performClick();
        Host.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void oilCardsListAndFilterByPlate() throws Exception {
        Activity cards = Oil.oilCards("13914000001");
        assertEquals(OilManageActivity.class, cards.getClass());
        String rows = all(Oil.list(cards));
        assertTrue(rows, rows.contains(CARD_A) && rows.contains(CARD_B) && rows.contains("粤A88990"));
        assertTrue(cards.findViewById(R.id.waiteRechargeTV).isShown());

        // The search screen reached from the card list hides the recharge time range, unlike the
        // one opened from the history screen.
        cards.findViewById(R.id.rightTV).performClick();
        Activity search = Host.follow();
        assertEquals(OilSearchActivity.class, search.getClass());
        assertFalse(search.findViewById(R.id.rechargeTimeLL).isShown());
        ((EditText) search.findViewById(R.id.carNumET)).setText(" 粤A88990 ");
        // The plate was typed with spaces around it, and the filter is still expected to match it.
        search.findViewById(R.id.confirmTV).performClick();
        // Host.returnResult hands the search screen's result to the card list.
        Host.returnResult(cards, search);
        // The filtered list arrives later, so the test waits until CARD_A is gone before it counts
        // exactly one row.
        Host.waitFor(() -> !all(Oil.list(cards)).contains(CARD_A));
        assertEquals(1, Oil.rows(Oil.list(cards)).size());
        assertTrue(all(Oil.list(cards)).contains(CARD_B));
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownStartsAgain() throws Exception {
        String phone = "13914000002";
        Activity index = Host.login(phone, "abc123");
        // Eleven cards are appended before the list opens, with numbers ending 10 to 20 and plates
        // 粤C10010 to 粤C10020.
        JsonArray cardRows = Oil.state(phone).getAsJsonArray("oilCards");
        for (int i = 0; i < 11; i++) {
            cardRows.add(card("OX" + i, "20001133000000000" + (10 + i), "粤C100" + (10 + i)));
        }
        Activity cards = Oil.oilCards(index);
        RecyclerView list = Oil.list(cards);
        View refresh = cards.findViewById(R.id.main_pull_refresh_view);
        assertEquals(10, Oil.rows(list).size());

        // The list is scrolled to the last of the first ten rows, so the upward pull of -1500
        // reaches the footer. Thirteen rows afterwards means two cards were seeded before the
        // eleven were added, since 2 + 11 = 13.
        list.scrollToPosition(9);
        Host.settle();
        Host.pull(refresh, -1500);
        Host.waitFor(() -> Oil.rows(list).size() == 13);
        assertTrue(all(list).contains(CARD_A) && all(list).contains("粤C10020"));

        // At row 12 no further page exists, and a second upward pull is answered with the no_data
        // toast.
        list.scrollToPosition(12);
        Host.settle();
        Host.pull(refresh, -1500);
        assertEquals(cards.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());

        // A downward pull at the top loads the first page again. The list goes back to ten rows
        // rather than growing.
        list.scrollToPosition(0);
        Host.settle();
        Host.pull(refresh, 1500);
        Host.waitFor(() -> Oil.rows(list).size() == 10);
        assertTrue(all(list).contains(CARD_A));
    }

    @Test
    public void rechargeGoesToWeChatPayWhichAnswersUnpaid() throws Exception {
        String phone = "13914000003";
        Activity recharge = recharge(Oil.oilCards(phone), 0);
        // The hint names WeChat pay, and the screen shows the first card's number.
        String hint = ((TextView) recharge.findViewById(R.id.payHintTV)).getText().toString();
        assertTrue(hint, hint.contains("微信支付"));
        assertTrue(Host.visibleTexts(recharge).toString(), Host.visibleTexts(recharge).toString().contains(CARD_A));

        // An amount with cents and a ticked agreement pass every check, so the payment screen
        // opens.
        pay(recharge, "128.14", true);
        Activity payment = Host.follow();
        assertEquals(PaymentActivity.class, payment.getClass());
        // WeChat (stand-in) answers the pay request unpaid, back to the app's pay entry screen.
        Host.waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        Activity result = Host.follow();
        // The pay entry screen shows the oil recharge panel with the recharge_error tip, and by
        // then the payment screen is finishing.
        assertEquals(WXPayEntryActivity.class, result.getClass());
        assertTrue(result.findViewById(R.id.oilRechargeRL).isShown());
        assertEquals(result.getString(R.string.recharge_error), ((TextView) result.findViewById(R.id.oilPayTipsTV)).getText().toString());
        assertTrue(payment.isFinishing());

        // The recharge waits for payment at the stand-in; its pay flow stays unpaid.
        JsonArray pending = Oil.state(phone).getAsJsonArray("oilPending");
        // The newest pending recharge is the last entry, holding the card and the amount typed.
        JsonObject mine = pending.get(pending.size() - 1).getAsJsonObject();
        assertEquals(CARD_A, mine.get("oilNum").getAsString());
        assertEquals("128.14", mine.get("rechargeMoney").getAsString());
        // The wallet's pay flow stores money in hundredths, so 128.14 × 100 = 12814, and the flow
        // stays unpaid.
        JsonObject flow = Host.server().wallet.state(Host.server().account.userByPhone(phone))
                .getAsJsonArray("payFlows").get(0).getAsJsonObject();
        assertFalse(flow.get("paid").getAsBoolean());
        assertEquals(12814, flow.get("money").getAsLong());
    }

    @Test
    public void rechargeChecksAmountAgreementAndServerLimits() throws Exception {
        String phone = "13914000004";
        Activity recharge = recharge(Oil.oilCards(phone), 0);

        // An empty amount raises a dialog, not a toast, so its text is read from the dialog. Each
        // dialog is dismissed before the next try.
        pay(recharge, "", true);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(Host.dialogText(tip), Host.dialogText(tip).contains(recharge.getString(R.string.account_too_little1)));
        tip.dismiss();

        // Here the amount is valid but the agreement box is left unticked, which also raises a
        // dialog.
        pay(recharge, "200", false);
        tip = ShadowDialog.getLatestDialog();
        assertTrue(Host.dialogText(tip), Host.dialogText(tip).contains(recharge.getString(R.string.select_recharge_way)));
        tip.dismiss();

        // The limits come from the stand-in (30012): 100 to 5000 yuan.
        assertEquals("充值金额不能小于100.0元", pay(recharge, "50", true));
        assertEquals("充值金额不能超过5000.0元", pay(recharge, "6000", true));
        // Drains every started intent and checks that none of them opened the payment screen, so
        // none of the four refused tries reached it. An intent with no component compares as an
        // empty name.
        android.content.Intent started;
        while ((started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null) {
            assertFalse(started.toString(), PaymentActivity.class.getName().equals(started.getComponent() == null ? "" : started.getComponent().getClassName()));
        }
    }

    @Test
    public void noRechargesLeftRefusesToPay() throws Exception {
        String phone = "13914000005";
        Activity index = Host.login(phone, "abc123");
        // With toPayNum set to 0 in the server's recharge limits before the screen opens, even a
        // valid 200 recharge is refused with recharge_num_too_much.
        Oil.state(phone).getAsJsonObject("rechargeLimits").addProperty("toPayNum", 0);
        Activity recharge = recharge(Oil.oilCards(index), 0);
        assertEquals(recharge.getString(R.string.recharge_num_too_much), pay(recharge, "200", true));
    }

    @Test
    public void rechargeHistoryOfTheCardFilteredByTime() throws Exception {
        String phone = "13914000006";
        Activity index = Host.login(phone, "abc123");
        // A copy of the first recharge is dated two days ahead, and the time filter below is
        // expected to keep only this copy. Locale.US keeps the date digits plain in the time
        // string.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        String laterDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(later.getTime());
        JsonObject r = Oil.state(phone).getAsJsonArray("oilRecharges").get(0).getAsJsonObject().deepCopy();
        // A new trading number lets the copy be told apart in the rows.
        r.addProperty("tradingFlowNum", "YK90000001");
        r.addProperty("rechargeTime", laterDay + " 10:00:00");
        Oil.state(phone).getAsJsonArray("oilRecharges").add(r);

        Activity recharge = recharge(Oil.oilCards(index), 0);
        recharge.findViewById(R.id.rightTV).performClick();
        Activity history = Host.follow();
        assertEquals(OilRechargeDetailActivity.class, history.getClass());
        String rows = all(Oil.list(history));
        // Only this card's recharges (O1001), newest first.
        assertEquals(rows, 3, Oil.rows(Oil.list(history)).size());
        assertTrue(rows, rows.contains("YK20240512002") && !rows.contains("YK20240518003"));

        history.findViewById(R.id.rightTV).performClick();
        Activity search = Host.follow();
        // The history screen's search shows the time range, unlike the search opened from the card
        // list.
        assertTrue(search.findViewById(R.id.rechargeTimeLL).isShown());
        search.findViewById(R.id.rechargeTimeTV).performClick();
        Host.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Start today; the end picker's day wheel turned on by three days.
        View endDays = picker.findViewById(R.id.yesDayNumberPicker).findViewById(R.id.timeSlotPicker);
        // Three items forward on the end picker's day wheel makes the end day today + 3. That
        // range covers the copy dated today + 2 at 10:00.
        Oil.turnWheel(endDays, 3);
        picker.findViewById(R.id.confirmTV).performClick();
        String range = ((TextView) search.findViewById(R.id.rechargeTimeTV)).getText().toString();
        assertTrue(range, range.startsWith("始:") && range.contains("终:"));
        search.findViewById(R.id.confirmTV).performClick();
        // The search result goes back to the history screen, which should then list only the copy.
        Host.returnResult(history, search);
        Host.waitFor(() -> Oil.rows(Oil.list(history)).size() == 1);
        assertTrue(all(Oil.list(history)).contains("YK90000001"));
    }

    @Test
    public void pendingRechargesPageAndDeleteTheSelected() throws Exception {
        String phone = "13914000007";
        Activity index = Host.login(phone, "abc123");
        // Eleven copies of the first pending recharge get flow ids 8810010 to 8810020 and matching
        // trading numbers, so twelve recharges are pending in all.
        JsonArray pending = Oil.state(phone).getAsJsonArray("oilPending");
        for (int i = 0; i < 11; i++) {
            JsonObject p = pending.get(0).getAsJsonObject().deepCopy();
            p.addProperty("flowId", "88100" + (10 + i));
            p.addProperty("tradingFlowNum", "YK88100" + (10 + i));
            p.addProperty("rechargeTime", "2024-04-" + (10 + i) + " 08:00:00");
            pending.add(p);
        }
        Activity cards = Oil.oilCards(index);
        cards.findViewById(R.id.waiteRechargeTV).performClick();
        Activity waiting = Host.follow();
        assertEquals(OilWaiteRechargeActivity.class, waiting.getClass());
        RecyclerView list = Oil.list(waiting);
        // The first page shows ten rows. The pull at row 9 appends the last two, since 1 + 11 =
        // 12.
        assertEquals(10, Oil.rows(list).size());
        list.scrollToPosition(9);
        Host.settle();
        Host.pull(waiting.findViewById(R.id.main_pull_refresh_view), -1500);
        Host.waitFor(() -> Oil.rows(list).size() == 12);
        // YK880001 is the recharge seeded first and YK8810010 is the first copy, so both pages are
        // present.
        assertTrue(all(list).contains("YK880001") && all(list).contains("YK8810010"));

        // Tap the first row (newest, YK880001) and the last one, then delete them.
        Oil.row(list, 0).performClick();
        // A tap on a row ticks its checkbox. Once rows are selected, the next-step button is
        // enabled and deletes them.
        assertTrue(((CheckBox) Oil.row(list, 0).findViewById(R.id.selectCB)).isChecked());
        Oil.row(list, 11).performClick();
        assertTrue(waiting.findViewById(R.id.nextStepTV).isEnabled());
        waiting.findViewById(R.id.nextStepTV).performClick();
        // Deleting two of the twelve leaves ten on the server. This is checked before the list is
        // waited on to drop to ten rows.
        Host.waitFor(() -> waiting.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, pending.size());
        Host.waitFor(() -> Oil.rows(list).size() == 10 && !all(list).contains("YK880001"));
    }

    @Test
    public void payingAPendingRechargeAsksWeChatForThatRecharge() throws Exception {
        String phone = "13914000008";
        Activity cards = Oil.oilCards(phone);
        cards.findViewById(R.id.waiteRechargeTV).performClick();
        Activity waiting = Host.follow();
        // Pays the first pending recharge straight from its row's recharge button, without typing
        // an amount.
        Oil.row(Oil.list(waiting), 0).findViewById(R.id.rechargeTV).performClick();
        Activity payment = Host.follow();
        assertEquals(PaymentActivity.class, payment.getClass());
        assertEquals("3", payment.getIntent().getStringExtra("pay_type"));
        Host.waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        Activity result = Host.follow();
        assertEquals(WXPayEntryActivity.class, result.getClass());
        assertEquals(result.getString(R.string.recharge_error), ((TextView) result.findViewById(R.id.oilPayTipsTV)).getText().toString());
        JsonObject flow = Host.server().wallet.state(Host.server().account.userByPhone(phone))
                .getAsJsonArray("payFlows").get(0).getAsJsonObject();
        // The pay flow carries the pending recharge's own flow id and its money in hundredths, so
        // 20000 stands for 200.00.
        assertEquals("880001", flow.get("flowId").getAsString());
        assertEquals(20000, flow.get("money").getAsLong());
        // Still waiting for payment.
        assertEquals(1, Oil.state(phone).getAsJsonArray("oilPending").size());
    }
}
