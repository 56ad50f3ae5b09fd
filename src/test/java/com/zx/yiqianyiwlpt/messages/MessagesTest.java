/*
 * Robolectric tests open the message box from the main screen, read the rows of its two tabs,
 * delete a row through its swipe menu, open messages to their detail, and page the list. Rows are
 * read with titles once the RecyclerView holds the expected count. Swipes and taps are sent as
 * touch events, followed by Host.runClock(500). Coming back to a screen is played by pausing and
 * resuming it through the instrumentation. The tests use this to check that a delete lasts, the
 * unread badge drops, and paging returns to the first page.
 */
package com.zx.yiqianyiwlpt.messages;

import android.app.Activity;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.message.MessageActivity;
import com.zx.yiqianyiwlpt.ui.mine.message.MessageDetailActivity;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The message box (two tabs, swipe-delete) and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Calls Host.server() ahead of each test, before any login the test makes.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Logs in and opens the message box from the main screen's message icon. */
    static Activity messages(Activity index) {
        // Taps the message icon and takes the started activity through Host.follow(); the
        // assertion fails unless it is MessageActivity.
        index.findViewById(R.id.messageIV).performClick();
        Activity box = Host.follow();
        assertEquals(MessageActivity.class, box.getClass());
        return box;
    }

    static RecyclerView list(Activity box) {
        return (RecyclerView) box.findViewById(R.id.recyclerView);
    }

    /** The titles of the rows shown, once the list holds n rows. */
    static List<String> titles(Activity box, int n) {
        RecyclerView list = list(box);
        // The count compared is of laid-out child views, so n can only match rows that fit on
        // screen, and the titles are read in on-screen order.
        Host.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == n);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTV)).getText().toString());
        }
        return titles;
    }

    /** Swipes a row to the left with the finger, as far as its menu is wide. */
    static void swipeLeft(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        // The swipe starts 20 from the list's right edge at the row's middle. It moves left in ten
        // steps of 30 over times 10 to 100 and lifts at the full 300 offset at time 120.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x - step * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        Host.runClock(500);
    }

    /** A finger tap in the middle of a row. */
    static void tap(RecyclerView list, int i) {
        // Down and up 10 apart at the list's horizontal centre and the row's vertical centre, sent
        // through the list so its swipe rows see the touch.
        View row = list.getChildAt(i);
        float x = list.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Host.runClock(500);
    }

    @Test
    public void tabsListTheirMessagesAndASwipedRowIsDeleted() throws Exception {
        Activity box = messages(Host.login("13916000001", "abc123"));
        // The first tab lists two rows, and rl_guid2 switches to the second tab, which lists two
        // order rows. Row 1's text is checked to tell them apart.
        assertEquals("[系统通知, 提现通知]", titles(box, 2).toString());

        box.findViewById(R.id.rl_guid2).performClick();
        assertEquals("[订单通知, 订单通知]", titles(box, 2).toString());
        RecyclerView list = list(box);
        assertEquals("订单YD202405150007已完成签收，运费将在账期结束后可提现。",
                ((TextView) list.getChildAt(1).findViewById(R.id.contentTV)).getText().toString());

        // With a row's menu open, a tap on another row only closes the menu.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier screens' starts (the main screen's permission request) are not this test's
        }
        // With row 1's menu open, the tap on row 0 must start no activity and must leave
        // EasySwipeMenuLayout with no cached open state.
        swipeLeft(list, 1);
        tap(list, 0);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(EasySwipeMenuLayout.getStateCache());

        // Opening the menu again puts deleteTV on screen (it has a visible global rect). Clicking
        // it removes row 1, leaving the other order row at position 0.
        swipeLeft(list, 1);
        View delete = list.getChildAt(1).findViewById(R.id.deleteTV);
        assertEquals(true, delete.getGlobalVisibleRect(new android.graphics.Rect()));
        delete.performClick();
        assertEquals("[订单通知]", titles(box, 1).toString());
        assertEquals("您有一个新的派车订单：广州-深圳，请在30分钟内确认接单。",
                ((TextView) list.getChildAt(0).findViewById(R.id.contentTV)).getText().toString());

        // The deleted message stays gone when the box is opened again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(box);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(box);
        assertEquals(1, titles(box, 1).size());
    }

    @Test
    public void readingAMessageShowsItsWithdrawalAndLowersTheUnreadBadge() throws Exception {
        Activity index = Host.login("13916000002", "abc123");
        TextView badge = (TextView) index.findViewById(R.id.messageNumTV);
        // This driver starts with 2 unread messages. Opening row 1, the withdrawal message, shows
        // the account-detail block with its amounts, while row 0 keeps that block hidden.
        Host.waitFor(() -> "2".equals(badge.getText().toString()));
        Activity box = messages(index);
        titles(box, 2);

        list(box).getChildAt(1).findViewById(R.id.itemLL).performClick();
        Activity detail = Host.follow();
        assertEquals(MessageDetailActivity.class, detail.getClass());
        assertEquals("提现通知", Host.text(detail, R.id.titleTV));
        assertEquals("2024-04-28", Host.text(detail, R.id.timeTV));
        Host.waitFor(() -> detail.findViewById(R.id.accountDetailLL).getVisibility() == View.VISIBLE);
        assertEquals("1000.00", Host.text(detail, R.id.accountMoneyTV));
        assertEquals("990.00", Host.text(detail, R.id.withDrawCashTV));
        assertEquals("10.00", Host.text(detail, R.id.platformCommissionTV));
        assertEquals("TX10001", Host.text(detail, R.id.withDrawNumberTV));
        assertEquals("6222020200112345678", Host.text(detail, R.id.bankCardNumberTV));
        assertEquals("已到账", Host.text(detail, R.id.examineStateTV));
        detail.finish();

        list(box).getChildAt(0).findViewById(R.id.itemLL).performClick();
        Activity unread = Host.follow();
        assertEquals("系统通知", Host.text(unread, R.id.titleTV));
        Host.waitFor(() -> unread.findViewById(R.id.accountDetailLL).getVisibility() == View.GONE);
        unread.finish();
        box.finish();

        // After both details and the box are finished, pausing and resuming the main screen
        // fetches the count again, which is now 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(index);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        Host.waitFor(() -> "1".equals(badge.getText().toString()));
    }

    @Test
    public void comingBackAfterPagingShowsTheFirstPageAgain() throws Exception {
        Activity index = Host.login("13916000003", "abc123");
        JsonObject user = Host.server().account.userByPhone("13916000003");
        // Twelve new messages plus the two the box already holds make 14. The first page shows 10,
        // and onFooterRefresh, with the clock advanced by 1000, adds the other 4.
        for (int i = 0; i < 12; i++) {
            Host.server().messages.send(user, "1", "1", "系统通知" + i, "消息" + i, null);
        }
        Activity box = messages(index);
        Host.waitFor(() -> list(box).getAdapter().getItemCount() == 10);
        ((MessageActivity) box).onFooterRefresh((PullToRefreshView) box.findViewById(R.id.main_pull_refresh_view));
        Host.runClock(1000);
        Host.waitFor(() -> list(box).getAdapter().getItemCount() == 14);

        // Pausing and resuming the box loads it again from the start, so the list is back to the
        // first page of 10.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(box);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(box);
        Host.settle();
        Host.waitFor(() -> list(box).getAdapter().getItemCount() == 10);
    }
}
