/*
 * Robolectric tests for the home dashboard: the counts and current order shown on entering, the
 * tiles that open screens, pull-down refresh, switching the current vehicle, stopping and resuming
 * the vehicle, and the statistics screen. Each test enters as a different seeded driver through
 * HomeScreens and checks view texts, toasts and started intents. rest drives the stop dialog.
 * dashboard asks the server directly with inCode 601040 to confirm that it kept the vehicle's
 * state.
 */
package com.zx.yiqianyiwlpt.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.factory.FragmentFactory;
import com.zx.yiqianyiwlpt.ui.index.HomeFragment;
import com.zx.yiqianyiwlpt.ui.index.bid.BidAndRobActivity;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionManageActivity;
import com.zx.yiqianyiwlpt.ui.index.order.HistoryOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.NeedDealOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.ReceiveOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.NeedDealOrderDetailActivity;
import com.zx.yiqianyiwlpt.ui.index.statistics.StatisActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home dashboard, the current vehicle, rest/resume, statistics. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    @Before
    public void server() throws Exception {
        // Every test starts from a fresh server state.
        Host.server();
    }

    @Test
    public void dashboardShowsOrderTasksLockStateNoticeAndAd() throws Exception {
        Activity index = HomeScreens.enter("13909000301");
        // The notice of the platform comes once, in a dialog.
        assertTrue(HomeScreens.dialogTexts().toString(), HomeScreens.dialogShows("近期雨水较多，请各位司机注意行车安全，按时上传节点照片。"));
        HomeScreens.shows(index, R.id.currentOrderIdTV, "订单号：DD100006");
        HomeScreens.shows(index, R.id.currentOrderStatusTV, "状态：运输中");
        // The empty plate means no current vehicle is set yet.
        HomeScreens.shows(index, R.id.currentNumTV, "车牌号：");
        HomeScreens.shows(index, R.id.currentCarStatusTV, "运营中，点击停运");
        HomeScreens.shows(index, R.id.orderTaskNumIV, "3");
        HomeScreens.shows(index, R.id.waitTaskNumIV, "2");
        HomeScreens.shows(index, R.id.bidRobOrderNumIV, "2");
        HomeScreens.shows(index, R.id.exceptionManageNumIV, "1");
        // The local static data holds two ad images: a banner replaces the single image.
        assertEquals(View.GONE, index.findViewById(R.id.defaultAdIV).getVisibility());
        LinearLayout ads = (LinearLayout) index.findViewById(R.id.viewPageParentLL);
        assertTrue(ads.getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void dashboardTilesOpenTheirScreens() throws Exception {
        Activity index = HomeScreens.enter("13909000302");
        // Clears earlier started intents, so each tap's intent is checked on its own.
        HomeScreens.started();
        int[] tiles = {R.id.orderTaskRL, R.id.waitTaskRL, R.id.historyTaskRL, R.id.bidRobOrderRL,
                R.id.exceptionManageRL, R.id.dataStatisticsRL};
        Class<?>[] screens = {ReceiveOrderActivity.class, NeedDealOrderActivity.class, HistoryOrderActivity.class,
                BidAndRobActivity.class, ExceptionManageActivity.class, StatisActivity.class};
        // The arrays run in parallel: tiles[i] must open screens[i].
        for (int i = 0; i < tiles.length; i++) {
            HomeScreens.tap(index, tiles[i]);
            assertEquals(screens[i].getName(), HomeScreens.started().getComponent().getClassName());
        }
        // The current order needs the phone-state permission; the first tap only asks for it.
        HomeScreens.tap(index, R.id.currentOrderRL);
        // The first tap only requests the permission, so no activity starts.
        assertNull(HomeScreens.started());
        HomeScreens.grant(Manifest.permission.READ_PHONE_STATE);
        HomeScreens.tap(index, R.id.currentOrderRL);
        Intent detail = HomeScreens.started();
        assertEquals(NeedDealOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order id passed on is the number shown as "DD100006".
        assertEquals("100006", detail.getStringExtra("orderId"));
    }

    @Test
    public void pullDownReloadsAndNoCurrentOrderShowsToast() throws Exception {
        Activity index = HomeScreens.enter("13909000303");
        // Meanwhile the driver's pending orders are done at the stand-in.
        JsonObject user = Host.server().account.userByPhone("13909000303");
        // Orders in states "3" and "4" are moved to "5" only on the server. The app learns of the
        // change only through the refresh below.
        for (JsonObject order : Host.server().orders.orders(user, "3", "4")) {
            order.addProperty("orderState", "5");
        }
        ((HomeFragment) FragmentFactory.getFragment(0)).onHeaderRefresh(null);
        // Advances the clock 1000 ms for the delayed reload, then settles its responses.
        Host.runClock(1000);
        Host.settle();
        // With no pending order left, the order number is empty and the waiting-task badge is
        // hidden.
        HomeScreens.shows(index, R.id.currentOrderIdTV, "订单号：");
        assertEquals(View.GONE, index.findViewById(R.id.waitTaskNumIV).getVisibility());

        HomeScreens.started();
        HomeScreens.tap(index, R.id.currentOrderRL);
        HomeScreens.toast("当前没有进行中的订单");
        assertNull(HomeScreens.started());
    }

    @Test
    public void switchVehicleSavesChoiceAndDashboardShowsIt() throws Exception {
        Activity index = HomeScreens.enter("13909000401");
        // Index -1 confirms without a selection, which gives the "please choose" toast.
        HomeScreens.chooseCar(index, -1);
        HomeScreens.toast("请选择");

        HomeScreens.chooseCar(index, 0);
        HomeScreens.toast("设置成功");
        HomeScreens.shows(index, R.id.currentNumTV, "车牌号：粤A12345");
        // The server now holds V1001 as the driver's current vehicle.
        assertEquals("V1001", Host.server().account.userByPhone("13909000401").get("currentVehicleId").getAsString());

        // The last row clears the current vehicle.
        HomeScreens.chooseCar(index, 2);
        HomeScreens.shows(index, R.id.currentNumTV, "车牌号：");
    }

    @Test
    public void switchToUncertifiedVehicleShowsServerMessage() throws Exception {
        Activity index = HomeScreens.enter("13909000402");
        // Row 1 is a vehicle the server refuses. Its message is toasted and the plate stays empty.
        HomeScreens.chooseCar(index, 1);
        HomeScreens.toast("该车辆尚未通过认证");
        HomeScreens.shows(index, R.id.currentNumTV, "车牌号：");
    }

    /** Taps the vehicle state, picks the reason at the position (-1: none) and confirms. */
    private static void rest(Activity index, int reason) {
        HomeScreens.tap(index, R.id.currentCarStatusTV);
        Dialog dialog = HomeScreens.dialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        // A negative reason leaves the grid unselected before confirming.
        if (reason >= 0) {
            // performItemClick takes a null view, with the position and the id both set to the
            // reason.
            grid.performItemClick(null, reason, reason);
        }
        // The ok button is looked up inside the dialog's own decor view, not the activity.
        HomeScreens.tap(dialog.getWindow().getDecorView(), R.id.ok);
    }

    @Test
    public void restAndResumeVehicleChangesShownState() throws Exception {
        Activity index = HomeScreens.enter("13909000501");
        HomeScreens.chooseCar(index, 0);
        // The reasons come from the local static code type "5".
        HomeScreens.tap(index, R.id.currentCarStatusTV);
        GridView reasons = (GridView) HomeScreens.dialog().findViewById(R.id.gridView);
        // The grid holds four reasons, and item 1 is the driver-rest text.
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals("司机休息", reasons.getAdapter().getItem(1));
        // This first dialog is cancelled so that rest opens a new one.
        HomeScreens.dialog().findViewById(R.id.cancel).performClick();

        rest(index, -1);
        HomeScreens.toast("请选择");
        // A confirm without a reason leaves the dialog open, so it is closed here.
        HomeScreens.dialog().findViewById(R.id.cancel).performClick();

        rest(index, 1);
        HomeScreens.toast("已设置停运");
        HomeScreens.shows(index, R.id.currentCarStatusTV, "已停运，点击恢复运营");
        // The stand-in keeps it: its dashboard says the car is at rest.
        assertEquals("Y", dashboard().get("currentVehicleIsLock"));

        HomeScreens.tap(index, R.id.currentCarStatusTV);
        // When the vehicle is at rest, the same tap asks for confirmation to resume.
        assertTrue(HomeScreens.dialogShows("确定恢复车辆运营吗？"));
        HomeScreens.tap(HomeScreens.dialog().getWindow().getDecorView(), R.id.ok);
        HomeScreens.toast("已恢复运营");
        HomeScreens.shows(index, R.id.currentCarStatusTV, "运营中，点击停运");
        assertEquals("N", dashboard().get("currentVehicleIsLock"));
    }

    /** The stand-in's dashboard for the logged-in driver (601040). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> dashboard() throws Exception {
        // Builds the same request shape the app sends: inCode, tokenId, and content holding the
        // driver id. The response is parsed into a Map, and its "content" member is returned.
        Map<String, Object> content = new HashMap<>();
        content.put("driverId", ApplicationInfo.getInstance().getDriverId());
        Map<String, Object> params = new HashMap<>();
        params.put("inCode", "601040");
        params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
        params.put("content", content);
        return (Map<String, Object>) HttpManager.postRequest(RuntimeEnvironment.getApplication(), params, Map.class, false)
                .get("content");
    }

    @Test
    public void restWithoutCurrentVehicleShowsServerMessage() throws Exception {
        Activity index = HomeScreens.enter("13909000502");
        // Confirms reason 0 without a current vehicle; the server's refusal keeps the shown state
        // unchanged.
        rest(index, 0);
        HomeScreens.toast("请先设置当前车辆");
        HomeScreens.shows(index, R.id.currentCarStatusTV, "运营中，点击停运");
    }

    @Test
    public void statisticsShowsDayMonthYearCountsAndAmounts() throws Exception {
        Activity index = HomeScreens.enter("13909000601");
        HomeScreens.tap(index, R.id.dataStatisticsRL);
        Activity statis = Host.follow();
        // The stand-in's done orders: 1500.00 yuan finished yesterday, 900.00 yuan 35 days ago.
        LocalDate today = LocalDate.now();
        LocalDate[] done = {today.minusDays(1), today.minusDays(35)};
        // Amounts are in fen: 150000 is 1500.00 yuan.
        long[] amounts = {150000, 90000};
        long monthNum = 0, monthFen = 0, yearNum = 0, yearFen = 0;
        for (int i = 0; i < 2; i++) {
            if (done[i].getYear() == today.getYear()) {
                yearNum++;
                yearFen += amounts[i];
                if (done[i].getMonth() == today.getMonth()) {
                    monthNum++;
                    monthFen += amounts[i];
                }
            }
        }
        // No order was finished today, so the day shows 0 orders and a formatted "0" amount.
        HomeScreens.shows(statis, R.id.dayTV, "本日运作订单:0");
        HomeScreens.shows(statis, R.id.dayMoneyTV, StringUtil.formatCents("0"));
        HomeScreens.shows(statis, R.id.monthTV, "本月运作订单:" + monthNum);
        // formatCents turns the fen total into the money text the screen shows.
        HomeScreens.shows(statis, R.id.monthMoneyTV, StringUtil.formatCents(String.valueOf(monthFen)));
        HomeScreens.shows(statis, R.id.yearTV, "年度运作订单:" + yearNum);
        HomeScreens.shows(statis, R.id.yearMoneyTV, StringUtil.formatCents(String.valueOf(yearFen)));
    }
}
