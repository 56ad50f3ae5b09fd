package com.zx.yiqianyiwlpt.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 9, jobs 3-6: the home dashboard, the current vehicle, rest/resume, statistics. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsOrderTasksLockStateNoticeAndAd() throws Exception {
        Activity index = HomeScreens.enter("13909000301");
        // The notice of the platform comes once, in a dialog.
        assertTrue(HomeScreens.dialogTexts().toString(), HomeScreens.dialogShows("近期雨水较多，请各位司机注意行车安全，按时上传节点照片。"));
        assertEquals("订单号：DD100006", text(index, R.id.currentOrderIdTV));
        assertEquals("状态：运输中", text(index, R.id.currentOrderStatusTV));
        assertEquals("车牌号：", text(index, R.id.currentNumTV));
        assertEquals("运营中，点击停运", text(index, R.id.currentCarStatusTV));
        assertEquals("3", text(index, R.id.orderTaskNumIV));
        assertEquals("2", text(index, R.id.waitTaskNumIV));
        assertEquals("2", text(index, R.id.bidRobOrderNumIV));
        assertEquals("1", text(index, R.id.exceptionManageNumIV));
        // The local static data holds two ad images: a banner replaces the single image.
        assertEquals(View.GONE, index.findViewById(R.id.defaultAdIV).getVisibility());
        LinearLayout ads = (LinearLayout) index.findViewById(R.id.viewPageParentLL);
        assertTrue(ads.getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void dashboardTilesOpenTheirScreens() throws Exception {
        Activity index = HomeScreens.enter("13909000302");
        HomeScreens.started();
        int[] tiles = {R.id.orderTaskRL, R.id.waitTaskRL, R.id.historyTaskRL, R.id.bidRobOrderRL,
                R.id.exceptionManageRL, R.id.dataStatisticsRL};
        Class<?>[] screens = {ReceiveOrderActivity.class, NeedDealOrderActivity.class, HistoryOrderActivity.class,
                BidAndRobActivity.class, ExceptionManageActivity.class, StatisActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            HomeScreens.tap(index, tiles[i]);
            assertEquals(screens[i].getName(), HomeScreens.started().getComponent().getClassName());
        }
        // The current order needs the phone-state permission; the first tap only asks for it.
        HomeScreens.tap(index, R.id.currentOrderRL);
        assertNull(HomeScreens.started());
        HomeScreens.grant(Manifest.permission.READ_PHONE_STATE);
        HomeScreens.tap(index, R.id.currentOrderRL);
        Intent detail = HomeScreens.started();
        assertEquals(NeedDealOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100006", detail.getStringExtra("orderId"));
    }

    @Test
    public void pullDownReloadsAndNoCurrentOrderShowsToast() throws Exception {
        Activity index = HomeScreens.enter("13909000303");
        // Meanwhile the driver's pending orders are done at the stand-in.
        JsonObject user = Host.server().account.userByPhone("13909000303");
        for (JsonObject order : Host.server().orders.orders(user, "3", "4")) {
            order.addProperty("orderState", "5");
        }
        ((HomeFragment) FragmentFactory.getFragment(0)).onHeaderRefresh(null);
        Host.runClock(1000);
        Host.settle();
        assertEquals("订单号：", text(index, R.id.currentOrderIdTV));
        assertEquals(View.GONE, index.findViewById(R.id.waitTaskNumIV).getVisibility());

        HomeScreens.started();
        HomeScreens.tap(index, R.id.currentOrderRL);
        assertEquals("当前没有进行中的订单", ShadowToast.getTextOfLatestToast());
        assertNull(HomeScreens.started());
    }

    @Test
    public void switchVehicleSavesChoiceAndDashboardShowsIt() throws Exception {
        Activity index = HomeScreens.enter("13909000401");
        HomeScreens.chooseCar(index, -1);
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        HomeScreens.chooseCar(index, 0);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("车牌号：粤A12345", text(index, R.id.currentNumTV));
        assertEquals("V1001", Host.server().account.userByPhone("13909000401").get("currentVehicleId").getAsString());

        // The last row clears the current vehicle.
        HomeScreens.chooseCar(index, 2);
        assertEquals("车牌号：", text(index, R.id.currentNumTV));
    }

    @Test
    public void switchToUncertifiedVehicleShowsServerMessage() throws Exception {
        Activity index = HomeScreens.enter("13909000402");
        HomeScreens.chooseCar(index, 1);
        assertEquals("该车辆尚未通过认证", ShadowToast.getTextOfLatestToast());
        assertEquals("车牌号：", text(index, R.id.currentNumTV));
    }

    /** Taps the vehicle state, picks the reason at the position (-1: none) and confirms. */
    private static void rest(Activity index, int reason) {
        HomeScreens.tap(index, R.id.currentCarStatusTV);
        Dialog dialog = HomeScreens.dialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        if (reason >= 0) {
            grid.performItemClick(null, reason, reason);
        }
        HomeScreens.tap(dialog.getWindow().getDecorView(), R.id.ok);
    }

    @Test
    public void restAndResumeVehicleChangesShownState() throws Exception {
        Activity index = HomeScreens.enter("13909000501");
        HomeScreens.chooseCar(index, 0);
        // The reasons come from the local static code type "5".
        HomeScreens.tap(index, R.id.currentCarStatusTV);
        GridView reasons = (GridView) HomeScreens.dialog().findViewById(R.id.gridView);
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals("司机休息", reasons.getAdapter().getItem(1));
        HomeScreens.dialog().findViewById(R.id.cancel).performClick();

        rest(index, -1);
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        HomeScreens.dialog().findViewById(R.id.cancel).performClick();

        rest(index, 1);
        assertEquals("已设置停运", ShadowToast.getTextOfLatestToast());
        assertEquals("已停运，点击恢复运营", text(index, R.id.currentCarStatusTV));
        // The stand-in keeps it: the dashboard loaded again still shows the car at rest.
        HomeScreens.chooseCar(index, 0);
        assertEquals("已停运，点击恢复运营", text(index, R.id.currentCarStatusTV));

        HomeScreens.tap(index, R.id.currentCarStatusTV);
        assertTrue(HomeScreens.dialogShows("确定恢复车辆运营吗？"));
        HomeScreens.tap(HomeScreens.dialog().getWindow().getDecorView(), R.id.ok);
        assertEquals("已恢复运营", ShadowToast.getTextOfLatestToast());
        assertEquals("运营中，点击停运", text(index, R.id.currentCarStatusTV));
    }

    @Test
    public void restWithoutCurrentVehicleShowsServerMessage() throws Exception {
        Activity index = HomeScreens.enter("13909000502");
        rest(index, 0);
        assertEquals("请先设置当前车辆", ShadowToast.getTextOfLatestToast());
        assertEquals("运营中，点击停运", text(index, R.id.currentCarStatusTV));
    }

    @Test
    public void statisticsShowsDayMonthYearCountsAndAmounts() throws Exception {
        Activity index = HomeScreens.enter("13909000601");
        HomeScreens.tap(index, R.id.dataStatisticsRL);
        Activity statis = Host.follow();
        // The stand-in's done orders: 1500.00 yuan finished yesterday, 900.00 yuan 35 days ago.
        LocalDate today = LocalDate.now();
        LocalDate[] done = {today.minusDays(1), today.minusDays(35)};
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
        assertEquals("本日运作订单:0", text(statis, R.id.dayTV));
        assertEquals(StringUtil.formatCents("0"), text(statis, R.id.dayMoneyTV));
        assertEquals("本月运作订单:" + monthNum, text(statis, R.id.monthTV));
        assertEquals(StringUtil.formatCents(String.valueOf(monthFen)), text(statis, R.id.monthMoneyTV));
        assertEquals("年度运作订单:" + yearNum, text(statis, R.id.yearTV));
        assertEquals(StringUtil.formatCents(String.valueOf(yearFen)), text(statis, R.id.yearMoneyTV));
    }
}
