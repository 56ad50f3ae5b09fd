/*
 * Covers the bill screens behind the wallet: the query filter on the withdrawal tab, a single
 * company bill, withdrawal records, and per-company order totals with their paging. Most tests log
 * in through WalletTest.wallet, reach screens by clicks, and take the started screen with
 * Host.follow or by opening the intent that nextStarted returns. When a screen was started for a
 * result, deliver hands that result back to its caller, which then reloads its list. Orders added
 * to the server before a screen opens let the paging tests reach a second page. tapChild is shared
 * with the other wallet tests for RecyclerView rows.
 */
package com.zx.yiqianyiwlpt.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.wallet.ApplyCashActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.QueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.deliver;
import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.nextStarted;
import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.rows;
import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.tab;
import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Query filter, one company bill, records and totals. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Taps the child view childId of row i of a RecyclerView (a down and an up at its centre). */
    static void tapChild(RecyclerView list, int i, int childId) {
        // getChildAt only reaches rows that are laid out, so this waits until row i exists.
        Host.waitFor(() -> list.getChildCount() > i);
        View child = list.getChildAt(i).findViewById(childId);
        // Begins with the child's own bounds and maps them into the RecyclerView's coordinates, so
        // the tap lands on the child even when it sits inside nested layouts.
        android.graphics.Rect r = new android.graphics.Rect(0, 0, child.getWidth(), child.getHeight());
        list.offsetDescendantRectToMyCoords(child, r);
        float x = r.exactCenterX();
        float y = r.exactCenterY();
        // A down at time 0 and an up at 10 ms at the same point form a tap that the list routes to
        // the child. Host.settle() then lets the click's effects run.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    @Test
    public void queryFilterNarrowsTheCurrentTabAndIsKept() throws Exception {
        Activity withdrawal = WithdrawTest.withdrawal(WalletTest.wallet("13915000201"));
        View tab = tab(withdrawal, 0);
        // There are two rows before filtering, and the filter on 东莞 is expected to leave one.
        rows(tab, 2);
        withdrawal.findViewById(R.id.rightTV).performClick();
        // The query screen is started for a result, so its intent is kept both to return the
        // result and to reopen the screen later.
        Intent request = nextStarted();
        Activity query = Host.open(request);
        assertEquals(QueryActivity.class, query.getClass());
        ((EditText) query.findViewById(R.id.lineNameET)).setText("东莞");
        query.findViewById(R.id.submitTV).performClick();
        // The returned filter makes the withdrawal screen reload the current tab.
        deliver(withdrawal, request, query);
        ListView list = rows(tab, 1);
        tapRow(list, 0, R.id.itemRL);
        // With the single remaining row ticked, the tab's total reads 1200.
        assertEquals("1200", Host.text(tab, R.id.amountTV));

        // Reopening with the same request intent shows the text from the last submit, so the
        // filter is kept.
        Activity again = Host.open(request);
        assertEquals("东莞", ((EditText) again.findViewById(R.id.lineNameET)).getText().toString());
    }

    @Test
    public void queryDropsTheTicksOfTheEarlierList() throws Exception {
        Activity withdrawal = WithdrawTest.withdrawal(WalletTest.wallet("13915000209"));
        View tab = tab(withdrawal, 0);
        tapRow(rows(tab, 2), 0, R.id.itemRL);
        withdrawal.findViewById(R.id.rightTV).performClick();
        Intent request = nextStarted();
        Activity query = Host.open(request);
        ((EditText) query.findViewById(R.id.lineNameET)).setText("东莞");
        query.findViewById(R.id.submitTV).performClick();
        deliver(withdrawal, request, query);
        rows(tab, 1);
        // The row was ticked before filtering, yet after the filtered list loads the amount is 0,
        // so earlier ticks do not carry over.
        assertEquals("0", Host.text(tab, R.id.amountTV));
    }

    @Test
    public void withdrawOneCompanyBill() throws Exception {
        Activity wallet = WalletTest.wallet("13915000202");
        JsonObject user = WalletTest.passwordAndCard("13915000202", "123456");
        Activity withdrawal = WithdrawTest.withdrawal(wallet);
        // This switches to the tab at index 1, where tapping row 1 starts ApplyCashActivity for
        // one company's bill.
        withdrawal.findViewById(R.id.rl_guid2).performClick();
        View tab = tab(withdrawal, 1);
        tapRow(rows(tab, 2), 1, R.id.itemRL);
        Intent request = nextStarted();
        Activity bill = Host.open(request);
        assertEquals(ApplyCashActivity.class, bill.getClass());
        assertEquals("广州顺达物流有限公司", Host.text(bill, R.id.companyNameTV));
        assertEquals("4月份可提现订单", Host.text(bill, R.id.lineMontTV));
        assertEquals("1700元", Host.text(bill, R.id.moneyTV));
        // The code waits for the bill's two orders before pressing select-all, so both are ticked;
        // W5004 and W5005 then both end in state 2.
        rows(bill.getWindow().getDecorView(), 2);
        bill.findViewById(R.id.selectLL).performClick();
        bill.findViewById(R.id.submitTV).performClick();
        WithdrawTest.typePassword(WithdrawTest.payView(), "123456");
        WithdrawTest.waitToast("提现成功");
        assertEquals("2", WithdrawTest.state(user, "W5004"));
        assertEquals("2", WithdrawTest.state(user, "W5005"));
        // Handing the bill's result back makes the tab reload, now with one row.
        deliver(withdrawal, request, bill);
        rows(tab, 1);
    }

    @Test
    public void pullUpOnACompanyBillAddsItsNextPage() throws Exception {
        Activity wallet = WalletTest.wallet("13915000211");
        JsonObject user = Host.server().account.userByPhone("13915000211");
        // Copies the fourth seeded order nine times with new ids, order numbers and April dates,
        // so the bill has more orders than fit on one page.
        JsonObject seeded = Host.server().seed.getAsJsonObject("wallet").getAsJsonArray("orders").get(3).getAsJsonObject();
        for (int i = 1; i <= 9; i++) {
            JsonObject o = seeded.deepCopy();
            o.addProperty("orderId", "W590" + i);
            o.addProperty("orderNum", "YD20240400090" + i);
            o.addProperty("endCarDate", "2024-04-0" + i + " 08:00:00");
            Host.server().wallet.addOrder(user, o);
        }
        Activity withdrawal = WithdrawTest.withdrawal(wallet);
        withdrawal.findViewById(R.id.rl_guid2).performClick();
        tapRow(rows(tab(withdrawal, 1), 2), 1, R.id.itemRL);
        Activity bill = Host.open(nextStarted());
        View page = bill.getWindow().getDecorView();
        // The first page shows 10 rows. Calling onFooterRefresh directly and advancing the clock
        // 1100 ms loads the next page, giving 11.
        rows(page, 10);
        ((ApplyCashActivity) bill).onFooterRefresh(null);
        Host.runClock(1100);
        rows(page, 11);
    }

    @Test
    public void withdrawalRecordsOpenTheirOrders() throws Exception {
        Activity wallet = WalletTest.wallet("13915000203");
        wallet.findViewById(R.id.withdrawalRecordTV).performClick();
        Activity records = Host.follow();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        // The user has one withdrawal record, and its visible text includes (已到账).
        Host.waitFor(() -> list.getChildCount() == 1);
        List<String> texts = Host.visibleTexts(records);
        assertTrue(texts.toString(), texts.contains("(已到账)"));
        // Tapping the record opens its orders, which should list order YD202404020008.
        tapChild(list, 0, R.id.itemLL);
        Activity details = Host.follow();
        RecyclerView orders = (RecyclerView) details.findViewById(R.id.recyclerView);
        Host.waitFor(() -> orders.getChildCount() == 1);
        assertTrue(Host.visibleTexts(details).toString(),
                String.join("|", Host.visibleTexts(details)).contains("YD202404020008"));
    }

    @Test
    public void totalOrdersPerCompanyAndTheirOrders() throws Exception {
        Activity wallet = WalletTest.wallet("13915000204");
        wallet.findViewById(R.id.totalOrderRL).performClick();
        Activity companies = Host.follow();
        RecyclerView list = (RecyclerView) companies.findViewById(R.id.recyclerView);
        // The wait uses the adapter's item count rather than laid-out children, so companies
        // scrolled out of view still count.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(Host.visibleTexts(companies).toString(), Host.visibleTexts(companies).contains("广州顺达物流有限公司"));
        // Opens the first company's details. Its orders screen should show 4 orders and an amount
        // containing 7800.
        tapChild(list, 0, R.id.detailsLL);
        Activity orders = Host.follow();
        RecyclerView rows = (RecyclerView) orders.findViewById(R.id.recyclerView);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("广州顺达物流有限公司", Host.text(orders, R.id.companyNameTV));
        assertTrue(Host.text(orders, R.id.moneyTV), Host.text(orders, R.id.moneyTV).contains("7800"));
        orders.findViewById(R.id.rightTV).performClick();
        assertEquals("WithdrawalActivity", Host.follow().getClass().getSimpleName());
    }

    @Test
    public void companyOrdersShowTheFirstPageAgainAfterComingBack() throws Exception {
        Activity wallet = WalletTest.wallet("13915000205");
        JsonObject user = Host.server().account.userByPhone("13915000205");
        // Adds 11 orders for tenant T01 (i from 10 to 20, so dates 03-10 to 03-20), enough that
        // the list needs a second page.
        for (int i = 10; i < 21; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "X" + i);
            o.addProperty("orderNum", "YD2024030100" + i);
            o.addProperty("tenantId", "T01");
            o.addProperty("tenantName", "广州顺达物流有限公司");
            o.addProperty("accountPeriod", "30");
            o.addProperty("routeName", "广州-中山");
            o.addProperty("amount", "10000");
            o.addProperty("manageFee", "100");
            o.addProperty("endCarDate", "2024-03-" + i + " 08:00:00");
            o.addProperty("tab", "1");
            o.addProperty("billDate", "2024-03");
            Host.server().wallet.addOrder(user, o);
        }
        // The screen is built with an ActivityController rather than by a click, so its lifecycle
        // can be driven at the end of the test.
        Intent open = new Intent(wallet, com.zx.yiqianyiwlpt.ui.mine.wallet.TotalOrderActivity.class).putExtra("tenantId", "T01");
        org.robolectric.android.controller.ActivityController<com.zx.yiqianyiwlpt.ui.mine.wallet.TotalOrderActivity> screen =
                org.robolectric.Robolectric.buildActivity(com.zx.yiqianyiwlpt.ui.mine.wallet.TotalOrderActivity.class, open).setup();
        Activity orders = screen.get();
        RecyclerView rows = (RecyclerView) orders.findViewById(R.id.recyclerView);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // Scrolls to the last loaded item so the list sits at its bottom before the drag.
        rows.scrollToPosition(9);
        Host.settle();
        View pull = orders.findViewById(R.id.main_pull_refresh_view);
        // The drag starts 20 px above the pull view's bottom and moves up 30 px every 10 ms for 20
        // steps, 600 px in all, before the up at y - 600. This pull-up asks for the next page.
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() - 20f;
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 300, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
        // After the clock advances 1000 ms the load runs and the list grows from 10 to 15 items.
        Host.runClock(1000);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // Pausing, stopping and restarting the screen makes the list go back to the first 10
        // items, which is what this test asserts.
        screen.pause().stop().restart().start().resume();
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }
}
