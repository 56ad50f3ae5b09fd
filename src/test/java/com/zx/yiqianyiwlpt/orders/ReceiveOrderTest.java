/*
 * Exercises the screen that lists orders dispatched to the driver. It covers taking single orders
 * and task batches, refusing with a typed or picked reason, filtering by type and line name,
 * taking without a car, and taking orders the server no longer offers. loginWithCar and list are
 * shared with the other order tests. Outcomes are checked in three places: the dialogs the screen
 * raises, the rows it lists, and the order records on the server this class keeps from setup.
 */
package com.zx.yiqianyiwlpt.orders;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.friendmanage.SelectFriendActivity;
import com.zx.yiqianyiwlpt.ui.index.order.NeedDealOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.ReceiveOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Take or refuse the orders dispatched to the driver (home → 待接订单). */
@RunWith(RobolectricTestRunner.class)
public class ReceiveOrderTest {
    /**
     * Kept from setup so that tests can read an order's state and refusal fields straight from the
     * server's records.
     */
    private StandInServer server;

    @Before
    public void server() throws Exception {
        server = Host.server();
    }

    /** A driver who drives a car: he makes his certified car V1001 current, logs out and in again. */
    static Activity loginWithCar(String phone) throws Exception {
        // The first login gives the session the post needs. The cached app info is then cleared so
        // that the vehicle id awaited below can come only from the second login.
        Host.login(phone, "abc123");
        Host.post("670081", "id", "V1001");
        ApplicationInfo.getInstance().clearAll();
        Activity index = Host.login(phone, "abc123");
        Host.waitFor(() -> "V1001".equals(ApplicationInfo.getInstance().getCurrentVehicleId()));
        return index;
    }

    /**
     * Waits until the list is shown and has laid out at least one row, meaning its first load has
     * arrived. The other order tests call it too before reading rows.
     */
    static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Host.waitFor(() -> list.isShown() && list.getChildCount() > 0);
        return list;
    }

    private static Activity openReceive(Activity index) {
        index.findViewById(R.id.orderTaskRL).performClick();
        Activity receive = Host.follow();
        assertEquals(ReceiveOrderActivity.class, receive.getClass());
        return receive;
    }

    /**
     * Finds the account by phone, then returns that account's record for the order id as a JSON
     * object.
     */
    private JsonObject order(String phone, String orderId) {
        return server.orders.order(server.account.userByPhone(phone), orderId);
    }

    /**
     * Joins one line per row, so a single contains check searches every row, including rows
     * scrolled out of view.
     */
    private static String rows(Activity a) {
        return String.join("\n", Screens.rowTexts(list(a)));
    }

    @Test
    public void takingAnOrderMovesItToThePendingList() throws Exception {
        Activity receive = openReceive(loginWithCar("13910000001"));
        // In these rows clickButtom2 is the take button and clickButtom1 the refuse button, as the
        // tests below use them.
        Screens.tapInRow(list(receive), "DD100001", R.id.clickButtom2);
        Dialog confirm = Host.dialog(receive);
        assertTrue(Screens.dialogText(confirm).contains("线路名称：广州-深圳"));
        Screens.clickOk(confirm);
        // The result dialog follows the confirm dialog once the server answers, so the wait needs
        // a dialog that is not the confirm one.
        Host.waitFor(() -> Host.dialog(receive) != null && Host.dialog(receive) != confirm);
        Dialog result = Host.dialog(receive);
        assertTrue(Screens.dialogText(result).contains("接单成功"));
        Screens.clickOk(result);

        // Dismissing the success dialog moves on to the pending list, where the taken order shows
        // with its new status.
        Activity pending = Host.follow();
        assertEquals(NeedDealOrderActivity.class, pending.getClass());
        assertTrue(rows(pending).contains("订单：DD100001 (待发车)"));
    }

    @Test
    public void refusingNeedsAReasonAndRemovesTheOrder() throws Exception {
        Activity receive = openReceive(loginWithCar("13910000002"));
        Screens.tapInRow(list(receive), "DD100002", R.id.clickButtom1);
        Dialog refuse = Host.dialog(receive);
        // Pressing OK with neither a typed nor a picked reason brings a toast and leaves the
        // dialog open.
        Screens.clickOk(refuse);
        assertEquals("请选择拒单原因", ShadowToast.getTextOfLatestToast());
        assertTrue(refuse.isShowing());

        ((EditText) refuse.findViewById(R.id.editText)).setText("车坏了");
        Screens.clickOk(refuse);
        // The server record must turn to state "R" and keep the typed text as the reason. The row
        // then drops out while DD100001 stays.
        Host.waitFor(() -> "R".equals(order("13910000002", "100002").get("orderState").getAsString()));
        assertEquals("车坏了", order("13910000002", "100002").get("rejectReason").getAsString());
        Host.waitFor(() -> !rows(receive).contains("DD100002"));
        assertTrue(rows(receive).contains("DD100001"));
    }

    @Test
    public void aPickedReasonIsSentWithItsCode() throws Exception {
        Activity receive = openReceive(loginWithCar("13910000003"));
        Screens.tapInRow(list(receive), "DD100001", R.id.clickButtom1);
        Dialog refuse = Host.dialog(receive);
        GridView grid = refuse.findViewById(R.id.gridView);
        // The reason text is read from the grid's adapter before the click so it can be compared
        // with what the server stored.
        String reason = (String) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Screens.clickOk(refuse);
        Host.waitFor(() -> "R".equals(order("13910000003", "100001").get("orderState").getAsString()));
        assertEquals(reason, order("13910000003", "100001").get("rejectReason").getAsString());
        // The second entry, at position 1, goes out with code "2" alongside its text.
        assertEquals("2", order("13910000003", "100001").get("rejectReasonCode").getAsString());
    }

    @Test
    public void aTaskBatchIsTakenWhole() throws Exception {
        Activity receive = openReceive(loginWithCar("13910000004"));
        // Batch rows carry no single order number, so the row is found by its remaining-task
        // count.
        Screens.tapInRow(list(receive), "剩余任务：2", R.id.clickButtom2);
        Dialog confirm = Host.dialog(receive);
        assertTrue(Screens.dialogText(confirm).contains("线路名称：广州-佛山"));
        Screens.clickOk(confirm);
        Host.waitFor(() -> Host.dialog(receive) != null && Host.dialog(receive) != confirm);
        Dialog result = Host.dialog(receive);
        assertTrue(Screens.dialogText(result).contains("接单成功"));
        Screens.clickOk(result);

        String pending = rows(Host.follow());
        // Taking the batch takes both of its orders, and the pending list then shows them.
        assertTrue(pending, pending.contains("DD100003") && pending.contains("DD100004"));
    }

    @Test
    public void filterAndLineNameNarrowTheList() throws Exception {
        Activity receive = openReceive(loginWithCar("13910000005"));
        receive.findViewById(R.id.rightTV).performClick();
        // The list reloads after the dialog closes, so the wait polls until DD100001 is gone
        // before checking DD100002.
        Screens.pick("抢单订单");
        Host.waitFor(() -> !rows(receive).contains("DD100001"));
        assertTrue(rows(receive).contains("DD100002"));

        receive.findViewById(R.id.rightTV).performClick();
        // The type filter is reset to "全部" first, so only the line name "佛山" narrows the list,
        // down to the batch row.
        Screens.pick("全部");
        ((EditText) receive.findViewById(R.id.lineNameET)).setText("佛山");
        receive.findViewById(R.id.lineNameControlIV).performClick();
        Host.waitFor(() -> !rows(receive).contains("DD100002"));
        assertTrue(rows(receive).contains("剩余任务：2"));
        assertTrue(!rows(receive).contains("DD100001"));
    }

    @Test
    public void withoutACarTheTakenOrderIsOfferedToAFriend() throws Exception {
        // Logs in without making a car current, so the success dialog leads to the friend picker
        // with the order's id in its intent instead of the pending list.
        Activity receive = openReceive(Host.login("13910000006", "abc123"));
        Screens.tapInRow(list(receive), "DD100001", R.id.clickButtom2);
        Dialog confirm = Host.dialog(receive);
        Screens.clickOk(confirm);
        Host.waitFor(() -> Host.dialog(receive) != null && Host.dialog(receive) != confirm);
        Screens.clickOk(Host.dialog(receive));
        Activity friends = Host.follow();
        assertEquals(SelectFriendActivity.class, friends.getClass());
        assertEquals("100001", friends.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void ordersTakenMeanwhileShowTheServersAnswer() throws Exception {
        Activity receive = openReceive(loginWithCar("13910000007"));
        RecyclerView list = list(receive);
        // Taken elsewhere (another phone of the driver) after the list was loaded.
        Host.post("623020", "orderId", "100001", "objType", "0", "isAccept", "1");
        Host.post("623021", "batchOrderId", "900003");

        // The loaded rows still offer both orders, so the taps go through and only the server's
        // answer, shown as a toast, reports the outcome.
        Screens.tapInRow(list, "DD100001", R.id.clickButtom2);
        Screens.clickOk(Host.dialog(receive));
        Host.waitFor(() -> "订单已被处理或不存在".equals(ShadowToast.getTextOfLatestToast()));

        Screens.tapInRow(list, "剩余任务：2", R.id.clickButtom2);
        Screens.clickOk(Host.dialog(receive));
        Host.waitFor(() -> "该任务已被领取完".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused batch, no dialog is left open.
        assertEquals(null, Host.dialog(receive));
    }
}
