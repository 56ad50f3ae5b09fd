/*
 * Runs an order from the pending list to signing and checks the server's stored order after each
 * step. Tests reach the detail screen through pendingDetail and act through its buttons, dialogs,
 * node rows (Work.tapNode) and the node screens those open. After each step they read orderState,
 * node fields and recorded locations back through order() and the server's account store. Some
 * tests first change server state with Host.post to set up a situation the UI then meets. The
 * server field is set before each test and shared by the helpers.
 */
package com.zx.yiqianyiwlpt.orderwork;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.order.DotDealActivity;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.NeedDealOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Running an order from the pending list: send the car, work the nodes, sign. */
@RunWith(RobolectricTestRunner.class)
public class OrderWorkTest {
    private StandInServer server;

    @Before
    public void server() throws Exception {
        server = Host.server();
    }

    /**
     * Looks up the user by phone and then that user's order. The id is the bare number ("100005"),
     * while screens show it as "DD100005".
     */
    private JsonObject order(String phone, String orderId) {
        return server.orders.order(server.account.userByPhone(phone), orderId);
    }

    /** Home → 待作业 → the order's row: its detail screen. */
    private static Activity pendingDetail(Activity index, String orderNum) throws Exception {
        // Goes from the home screen into the pending list, clicks the row showing orderNum, and
        // asserts that the detail screen opened is NeedDealOrderDetailActivity.
        index.findViewById(R.id.waitTaskRL).performClick();
        Activity pending = Work.follow();
        Work.row(pending.findViewById(R.id.recyclerView), orderNum).findViewById(R.id.itemLL).performClick();
        Activity detail = Work.follow();
        assertEquals(NeedDealOrderDetailActivity.class, detail.getClass());
        return detail;
    }

    @Test
    public void sendCarThenConfirmSign() throws Exception {
        String phone = "13911000001";
        Activity index = Work.login(phone);
        Phone.startLocation();
        // Location is started and fixed before the departure, so a location upload can go with it.
        Phone.gpsFix(23.1, 113.3);
        Activity detail = pendingDetail(index, "DD100005");
        assertTrue(Host.visibleTexts(detail).contains("(待发车)"));

        // On a waiting order the first button asks for confirmation in a dialog before anything is
        // sent.
        detail.findViewById(R.id.clickButtom1).performClick();
        Dialog confirm = Host.dialog(detail);
        assertTrue(Host.dialogText(confirm), Host.dialogText(confirm).contains("确认发车"));
        confirm.findViewById(R.id.ok).performClick();
        // Waits for a dialog other than the confirmation, because the confirmation stays the
        // latest dialog until the reply arrives.
        Host.waitFor(() -> Host.dialog(detail) != null && Host.dialog(detail) != confirm);
        Dialog sent = Host.dialog(detail);
        assertTrue(Host.dialogText(sent), Host.dialogText(sent).contains("发车成功"));
        // After the car is sent the stored state reads "4".
        assertEquals("4", order(phone, "100005").get("orderState").getAsString());
        // The departure also records a location with businessType "5" for this driver.
        Host.waitFor(() -> server.account.locations(phone).stream()
                .anyMatch(l -> "5".equals(l.get("businessType").getAsString())));

        sent.findViewById(R.id.cancel).performClick();
        // Closing the success dialog lets the screen show the in-transit label.
        Host.waitFor(() -> Host.visibleTexts(detail).contains("(运输中)"));

        // The same button now signs the order. The screen finishes and the state becomes "5".
        detail.findViewById(R.id.clickButtom1).performClick();
        Host.waitFor(detail::isFinishing);
        assertEquals("5", order(phone, "100005").get("orderState").getAsString());
    }

    @Test
    public void sendCarRefusedByTheServerShowsItsReason() throws Exception {
        Activity index = Work.login("13911000005");
        Activity detail = pendingDetail(index, "DD100005");
        // Meanwhile the car was sent from another phone of the driver.
        Host.post("623023", "orderId", "100005", "orderState", "3");
        // The confirmation is accepted while the server already holds state "3", so the reply is a
        // refusal and its message is shown as a toast.
        detail.findViewById(R.id.clickButtom1).performClick();
        Host.dialog(detail).findViewById(R.id.ok).performClick();
        Host.waitFor(() -> "订单状态已变化，请刷新".equals(Host.toast()));
    }

    @Test
    public void nodesRunTheOrderToHistory() throws Exception {
        String phone = "13911000002";
        Activity index = Work.login(phone);
        Phone.startLocation();
        Phone.gpsFix(23.1, 113.3);
        // A camera app is installed so the unload screen's photo capture has something to answer
        // it.
        Phone.installCamera();
        // The current-order entry opens the running order directly, without going through the
        // pending list.
        index.findViewById(R.id.currentOrderRL).performClick();
        Activity detail = Work.follow();
        assertTrue(Host.visibleTexts(detail).contains("订单：DD100006"));
        detail.findViewById(R.id.dotInfoLL).performClick();
        Activity web = Work.follow();
        assertEquals(server.root() + "/web/node?custId=8001", web.getIntent().getStringExtra("url"));
        web.finish();
        Work.back();

        Work.tapNode(detail, "到达卸货点");
        // A plain node is done in place and only reports success with a toast.
        Host.waitFor(() -> detail.getString(R.string.deal_sucess).equals(Host.toast()));

        // The unload node opens its own screen, DotDealActivity, for a count and photos.
        Work.tapNode(detail, "卸货");
        Activity unload = Work.follow();
        assertEquals(DotDealActivity.class, unload.getClass());
        EditText count = unload.findViewById(R.id.totalNumET);
        // The count field starts filled, so it is cleared after loading to check that saving with
        // no count shows the number hint.
        Host.waitFor(() -> count.getText().length() > 0);
        count.setText("");
        unload.findViewById(R.id.saveTV).performClick();
        assertEquals(unload.getString(R.string.number_hint), Host.toast());
        count.setText("18");
        Work.takePhoto(unload, R.id.recyclerviewRV);
        Host.waitFor(() -> unload.getString(R.string.personal_photo_upload_success).equals(Host.toast()));
        unload.findViewById(R.id.saveTV).performClick();
        Host.waitFor(unload::isFinishing);
        // Back returns the very same detail instance, so the later node taps act on the screen
        // already being checked.
        Activity back = Work.back();
        assertEquals(detail, back);

        Work.tapNode(detail, "签收");
        Host.waitFor(() -> "签收成功".equals(Host.toast()));
        assertEquals("5", order(phone, "100006").get("orderState").getAsString());
        // Route 1, node 1 holds the unload data: count "18" and the one uploaded photo.
        JsonObject unloaded = order(phone, "100006").getAsJsonArray("routes").get(1).getAsJsonObject()
                .getAsJsonArray("nodes").get(1).getAsJsonObject();
        assertEquals("18", unloaded.get("count").getAsString());
        assertEquals(1, unloaded.getAsJsonArray("opImageArray").size());

        index.findViewById(R.id.historyTaskRL).performClick();
        Activity history = Work.follow();
        // Work.row throws if no row shows the order, so this line checks that it moved to history.
        Work.row(history.findViewById(R.id.recyclerView), "DD100006");
    }

    /** The car of order 100005 has left and every node before the last stop's 回收容器 is worked (another day's work). */
    private static void workUpToContainers() throws Exception {
        // Puts order 100005 into state "3" on the server, then marks ten nodes done with count
        // "1". Each node id joins the route id and a two-digit suffix, for example "150001" + "01"
        // gives "15000101". Every post must return 200.
        Host.post("623023", "orderId", "100005", "orderState", "3");
        String[][] nodes = {{"150001", "01"}, {"150001", "02"}, {"150002", "01"}, {"150002", "02"}, {"150002", "03"},
                {"150003", "01"}, {"150003", "02"}, {"150003", "03"}, {"150004", "01"}, {"150004", "02"}};
        for (String[] n : nodes) {
            assertEquals(200, Host.post("623022", "orderId", "100005", "orderRouteId", n[0], "nodeId", n[0] + n[1],
                    "count", "1").getStatus());
        }
    }

    @Test
    public void containersPhotoNodeAndReceiptFinishTheOrder() throws Exception {
        String phone = "13911000003";
        Activity index = Work.login(phone);
        // Done before the detail opens, so the screen loads with these nodes already worked.
        workUpToContainers();
        Phone.startLocation();
        Phone.gpsFix(23.1, 113.3);
        Phone.installCamera();
        Activity detail = pendingDetail(index, "DD100005");

        Work.tapNode(detail, "回收容器");
        Activity containers = Work.follow();
        // Saving with the container count empty is refused with a toast.
        containers.findViewById(R.id.saveTV).performClick();
        assertEquals("请填写容器数量", Host.toast());
        ((EditText) containers.findViewById(R.id.packNumberET)).setText("6");
        containers.findViewById(R.id.saveTV).performClick();
        Host.waitFor(containers::isFinishing);
        Work.back();

        // The photo node refuses to save without a picture, then saves once one has been uploaded.
        Work.tapNode(detail, "拍照留档");
        Activity photoNode = Work.follow();
        assertTrue(Host.visibleTexts(photoNode).contains("拍照留档"));
        photoNode.findViewById(R.id.saveTV).performClick();
        assertEquals(photoNode.getString(R.string.photo_hint), Host.toast());
        Work.takePhoto(photoNode, R.id.recyclerviewRV);
        Host.waitFor(() -> photoNode.getString(R.string.personal_photo_upload_success).equals(Host.toast()));
        photoNode.findViewById(R.id.saveTV).performClick();
        Host.waitFor(photoNode::isFinishing);
        Work.back();

        Work.tapNode(detail, "回单");
        Activity receipt = Work.follow();
        ((EditText) receipt.findViewById(R.id.signNameET)).setText("郑店长");
        // The sign type opens a list dialog. It is measured with zero (unspecified) specs and laid
        // out at 1000×1000 so its rows exist as children for Work.row.
        receipt.findViewById(R.id.signTypeTV).performClick();
        RecyclerView types = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listRV);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        Work.row(types, "异常签收").findViewById(R.id.textTV).performClick();
        Work.takePhoto(receipt, R.id.recyclerviewRV);
        Host.waitFor(() -> receipt.getString(R.string.personal_photo_upload_success).equals(Host.toast()));
        receipt.findViewById(R.id.saveTV).performClick();
        Host.waitFor(receipt::isFinishing);

        assertEquals("5", order(phone, "100005").get("orderState").getAsString());
        // Route 3 is the last stop. Its node 4 holds the receipt's name and type: the
        // abnormal-sign row stores "2". Its node 2 holds the container count "6".
        JsonObject last = order(phone, "100005").getAsJsonArray("routes").get(3).getAsJsonObject();
        JsonObject signed = last.getAsJsonArray("nodes").get(4).getAsJsonObject();
        assertEquals("郑店长", signed.get("signName").getAsString());
        assertEquals("2", signed.get("signType").getAsString());
        assertEquals("6", last.getAsJsonArray("nodes").get(2).getAsJsonObject().get("containerNum").getAsString());
    }

    /**
     * Same title reading as in the detail tests, but it looks up the tab layout on each call, so
     * it can poll after a reorder.
     */
    private static List<String> tabs(Activity detail) {
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    /** The stop-order dialog: its rows' sort fields, once all rows are in. */
    private static List<EditText> sortFields(Activity detail) {
        // Each call clicks clickButtom3 again and opens a new dialog, so the fields returned
        // belong to the newest dialog.
        detail.findViewById(R.id.clickButtom3).performClick();
        Dialog dialog = Host.dialog(detail);
        RecyclerView rows = dialog.findViewById(R.id.recycleViewRV);
        // Waits for all four stops, then lays out 1000×2000 so every row is a child and each one's
        // sortET can be collected.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        List<EditText> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(rows.getChildAt(i).findViewById(R.id.sortET));
        }
        return out;
    }

    @Test
    public void transferToFriendThenCancelAndReorderStops() throws Exception {
        String phone = "13911000004";
        Activity index = Work.login(phone);
        Activity detail = pendingDetail(index, "DD100005");

        detail.findViewById(R.id.clickButtom2).performClick();
        Activity friends = Work.follow();
        ListView list = friends.findViewById(R.id.myXlistview);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicks the first friend, which opens a confirmation dialog. Accepting it finishes the
        // friends screen.
        list.performItemClick(null, 0, 0);
        Host.dialog(friends).findViewById(R.id.ok).performClick();
        Host.waitFor(friends::isFinishing);
        // The transfer leaves a non-empty singleTurnId on the order.
        assertFalse(order(phone, "100005").get("singleTurnId").getAsString().isEmpty());
        Work.back();

        Host.waitFor(() -> Host.visibleTexts(detail).contains("(待发车)"));
        // With a transfer pending, the second button cancels it, and singleTurnId is empty again.
        detail.findViewById(R.id.clickButtom2).performClick();
        Host.waitFor(() -> detail.getString(R.string.cancel_change_order_sucess).equals(Host.toast()));
        assertTrue(order(phone, "100005").get("singleTurnId").getAsString().isEmpty());

        assertEquals("[广州白云仓, 东莞南城店, 深圳宝安店, 深圳福田店]", tabs(detail).toString());
        List<EditText> sorts = sortFields(detail);
        // The first stop's sort field is disabled, so the start cannot be moved from its own row.
        assertFalse(sorts.get(0).isEnabled());
        // Giving the second stop 3 and the third stop 2 swaps them, and the tabs follow after the
        // reply.
        sorts.get(1).setText("3");
        sorts.get(2).setText("2");
        Host.dialog(detail).findViewById(R.id.ok).performClick();
        Host.waitFor(() -> "[广州白云仓, 深圳宝安店, 东莞南城店, 深圳福田店]".equals(tabs(detail).toString()));

        // Giving the last stop 1 would place it before the start, so saving is refused with a
        // toast.
        sortFields(detail).get(3).setText("1");
        Host.dialog(detail).findViewById(R.id.ok).performClick();
        assertEquals("不能调整起始点！", Host.toast());
    }
}
