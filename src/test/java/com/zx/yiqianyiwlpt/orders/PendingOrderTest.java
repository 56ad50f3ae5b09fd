/*
 * Checks paging, refreshing and filtering of the pending list for an account holding six pending
 * orders. openPendingWithSixOrders logs in with a car, takes the dispatched orders through direct
 * server posts and opens the list. The tests then drag the pull view to load more at the bottom or
 * to reload at the top, or choose an entry in the filter dialog. Before each drag the list is
 * scrolled to one end and settled.
 */
package com.zx.yiqianyiwlpt.orders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.order.NeedDealOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pending ("to do") list (home → 待处理订单): pull to refresh, pull up for more, filter. */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderTest {

    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Six pending orders: the two seeded ones and the four dispatched ones, taken. */
    private static Activity openPendingWithSixOrders(String phone) throws Exception {
        Activity index = ReceiveOrderTest.loginWithCar(phone);
        // Takes orders 100001 and 100002 and batch 900003 on the server before the list opens, so
        // its first load already counts all six.
        Host.post("623020", "orderId", "100001", "objType", "0", "isAccept", "1");
        Host.post("623020", "orderId", "100002", "objType", "0", "isAccept", "1");
        Host.post("623021", "batchOrderId", "900003");
        index.findViewById(R.id.waitTaskRL).performClick();
        Activity pending = Host.follow();
        assertEquals(NeedDealOrderActivity.class, pending.getClass());
        return pending;
    }

    @Test
    public void pullingUpPagesAndPullingDownRefreshes() throws Exception {
        Activity pending = openPendingWithSixOrders("13910000101");
        RecyclerView list = ReceiveOrderTest.list(pending);
        // The first load shows five of the six.
        assertEquals(5, Screens.rowTexts(list).size());

        list.scrollToPosition(4);
        Host.settle();
        // A negative distance drags upward at the bottom of the list, asking for the next page,
        // which holds the sixth order.
        Host.pull(pending.findViewById(R.id.main_pull_refresh_view), -1500);
        Host.waitFor(() -> Screens.rowTexts(list).size() == 6);

        list.scrollToPosition(5);
        Host.settle();
        Host.pull(pending.findViewById(R.id.main_pull_refresh_view), -1500);
        // A second drag at the end finds nothing more, and the screen says so in a toast.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

        list.scrollToPosition(0);
        Host.settle();
        // A positive drag at the top reloads from the first page, back to five rows.
        Host.pull(pending.findViewById(R.id.main_pull_refresh_view), 1500);
        Host.waitFor(() -> Screens.rowTexts(list).size() == 5);
    }

    @Test
    public void theFilterReloadsTheList() throws Exception {
        Activity pending = openPendingWithSixOrders("13910000102");
        RecyclerView list = ReceiveOrderTest.list(pending);
        pending.findViewById(R.id.rightTV).performClick();
        Screens.pick("竞价订单");
        // Waiting for the list to be shown as well as for one row makes sure the filtered reload
        // has finished.
        Host.waitFor(() -> list.isShown() && Screens.rowTexts(list).size() == 1);
        assertTrue(Screens.rowTexts(list).get(0).contains("DD100006"));
    }

    @Test
    public void theFilterAfterPagingLoadsItsFirstPage() throws Exception {
        Activity pending = openPendingWithSixOrders("13910000103");
        RecyclerView list = ReceiveOrderTest.list(pending);
        list.scrollToPosition(4);
        Host.settle();
        Host.pull(pending.findViewById(R.id.main_pull_refresh_view), -1500);
        Host.waitFor(() -> Screens.rowTexts(list).size() == 6);

        pending.findViewById(R.id.rightTV).performClick();
        Screens.pick("竞价订单");
        // After paging to six, the filter must start from its own first page rather than keep the
        // paged rows, leaving the one row for DD100006.
        Host.waitFor(() -> list.isShown() && Screens.rowTexts(list).size() == 1);
    }
}
