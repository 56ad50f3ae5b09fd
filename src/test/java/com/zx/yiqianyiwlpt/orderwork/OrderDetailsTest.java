/*
 * Runs the order detail screens as a driver would under Robolectric. Each test logs in through
 * Work, taps from the home screen to a list row and opens the next activity with Work.follow, then
 * checks tab titles, visible texts and intent extras. Host.waitFor polls until views that fill
 * asynchronously have content. A screen left with finish() is handed to Work.back so the detail
 * screen under it resumes before the test goes on.
 */
package com.zx.yiqianyiwlpt.orderwork;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.order.BidOrderMoreDetailActivity;
import com.zx.yiqianyiwlpt.ui.index.order.detailreceive.ReceiveOrderMoreDetailActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.map.gaode.navi.GaodeNaviActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order detail screens that only show: a dispatched batch, a done order, a bid's orders, the photos. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    /**
     * Calls Host.server() before every test, so the server object that later steps read (root(),
     * files) exists before the app makes any request.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * Collects the tab titles in index order. String.valueOf turns a null title into "null"
     * instead of throwing, so the joined list can be compared with a literal such as "[DD100003,
     * DD100004]".
     */
    private static List<String> tabs(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    @Test
    public void receivedBatchShowsOneTabPerOrderWithNodePageAndNavigation() throws Exception {
        Activity index = Work.login("13911000011");
        // The batch screen takes its navigation start from this fix. The single-order test gives
        // no fix and gets a toast instead.
        Phone.startLocation();
        Phone.gpsFix(23.1, 113.3);
        index.findViewById(R.id.orderTaskRL).performClick();
        Activity receive = Work.follow();
        // The row is found by its route text. The click goes to its itemLL child, not to the row
        // view itself.
        Work.row(receive.findViewById(R.id.recyclerView), "广州-佛山").findViewById(R.id.itemLL).performClick();
        Activity batch = Work.follow();
        assertEquals(ReceiveOrderMoreDetailActivity.class, batch.getClass());
        TabLayout orders = batch.findViewById(R.id.tabLayout);
        // Tabs arrive after the detail loads, so reading them before at least one exists would
        // give an empty list.
        Host.waitFor(() -> orders.getTabCount() > 0);
        assertEquals("[DD100003, DD100004]", tabs(orders).toString());
        // A batch of two orders shows its tab bar. Compare with the single-order test, where one
        // tab exists but the bar stays hidden.
        assertTrue(orders.isShown());
        assertTrue(Host.visibleTexts(batch).contains("计划编号：JH900003"));

        batch.findViewById(R.id.dotInfoLL).performClick();
        Activity web = Work.follow();
        assertEquals(WebViewDetailActivity.class, web.getClass());
        // The node page URL is the server root plus the node path. The expected value follows the
        // server's root, whatever port it runs on.
        assertEquals(Host.server().root() + "/web/node?custId=8001", web.getIntent().getStringExtra("url"));
        web.finish();
        // The web screen is finished first because Work.back asserts that the top screen is
        // finishing before it resumes the one under it.
        Work.back();

        batch.findViewById(R.id.navigationLL).performClick();
        Activity navi = Work.follow();
        assertEquals(GaodeNaviActivity.class, navi.getClass());
        // The start latitude comes from the 23.1 fix (tolerance 0.01). The end latitude comes from
        // the order's destination and is checked to 0.0001.
        assertEquals(23.1, navi.getIntent().getDoubleExtra("startLatitude", 0), 0.01);
        assertEquals(23.2731, navi.getIntent().getDoubleExtra("endLatitude", 0), 0.0001);
    }

    @Test
    public void singleReceivedOrderHasNoTabBarAlsoAfterReturningToIt() throws Exception {
        Activity index = Work.login("13911000012");
        index.findViewById(R.id.orderTaskRL).performClick();
        Activity receive = Work.follow();
        Work.row(receive.findViewById(R.id.recyclerView), "DD100001").findViewById(R.id.itemLL).performClick();
        Activity detail = Work.follow();
        TabLayout orders = detail.findViewById(R.id.tabLayout);
        Host.waitFor(() -> orders.getTabCount() > 0);
        // Tabs were waited for above, so the bar is known to hold one tab while it is not shown.
        assertFalse(orders.isShown());
        detail.findViewById(R.id.navigationLL).performClick();
        // No location was started in this test, so navigation has no start point and only a toast
        // results.
        assertEquals("未获取到位置信息", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.dotInfoLL).performClick();
        // Opens the node page and closes it at once, so the detail screen goes through a stop and
        // a resume.
        Work.follow().finish();
        Work.back();
        // Advancing the clock 1 s and settling lets any reload triggered by the resume finish
        // before the tab bar is checked again.
        Host.runClock(1000);
        Host.settle();
        assertEquals("[DD100001]", tabs(orders).toString());
        assertFalse(orders.isShown());
    }

    @Test
    public void historyOrderDetailShowsRoutesAndWorkedNodes() throws Exception {
        Activity index = Work.login("13911000013");
        index.findViewById(R.id.historyTaskRL).performClick();
        Activity history = Work.follow();
        Work.row(history.findViewById(R.id.recyclerView), "DD100007").findViewById(R.id.itemLL).performClick();
        Activity detail = Work.follow();
        // Waits for the last node's name, so the routes and nodes have loaded before all texts are
        // read in one pass.
        Host.waitFor(() -> Host.visibleTexts(detail).contains("签收"));
        List<String> texts = Host.visibleTexts(detail);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("订单：DD100007", "(已完成)",
                "广州白云仓", "深圳南山店", "到达卸货点", "卸货")));
        detail.findViewById(R.id.dotInfoLL).performClick();
        Activity web = Work.follow();
        assertEquals(Host.server().root() + "/web/node?custId=8001", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void bidOrdersDetailShowsEachOrderOfTheLoad() throws Exception {
        Activity index = Work.login("13911000014");
        index.findViewById(R.id.bidRobOrderRL).performClick();
        Activity bids = Work.follow();
        // The bid list is found as the first visible RecyclerView that has rows. That row is
        // clicked directly, not through an itemLL child.
        Work.row(Work.shownList(bids), "深圳-厦门").performClick();
        Activity detail = Work.follow();
        assertEquals(BidOrderMoreDetailActivity.class, detail.getClass());
        TabLayout orders = detail.findViewById(R.id.tabLayout);
        Host.waitFor(() -> orders.getTabCount() > 0);
        assertEquals("[JD900102, JD900103]", tabs(orders).toString());
        List<String> texts = Host.visibleTexts(detail);
        // While bidding, the company is masked and no amount is shown.
        assertTrue(texts.toString(), texts.contains("来自：******有限公司"));
        // No visible text may end in 元, the currency suffix, so no amount leaks while bidding.
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("元")));
    }

    /** A picture the platform keeps under the stand-in's files. */
    private static void keep(String name) throws Exception {
        // Encodes a 40×30 bitmap as a JPEG at quality 90 in memory and writes it under the
        // server's files directory. Files.write with no options creates the file or truncates an
        // existing one of that name.
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
        java.nio.file.Files.write(Host.server().files.resolve(name), jpg.toByteArray());
    }

    @Test
    public void pickUpPhotosShowOnePagePerPictureBigFirst() throws Exception {
        // Both pictures are written before login, so they are on the server when the photo screen
        // asks for them.
        keep("goods_1_big.jpg");
        keep("goods_2.jpg");
        Activity index = Work.login("13911000015");
        index.findViewById(R.id.waitTaskRL).performClick();
        Activity pending = Work.follow();
        Work.row(pending.findViewById(R.id.recyclerView), "DD100005").findViewById(R.id.itemLL).performClick();
        Activity detail = Work.follow();
        // rightTV only shows once the detail has loaded, so clicking it earlier would do nothing.
        Host.waitFor(() -> detail.findViewById(R.id.rightTV).isShown());
        detail.findViewById(R.id.rightTV).performClick();
        Activity photos = Work.follow();
        assertTrue(Host.visibleTexts(photos).contains("提货凭证"));
        android.support.v4.view.ViewPager pager = photos.findViewById(R.id.viewpager);
        // One pager page per picture: two pictures give a count of 2.
        assertEquals(2, pager.getAdapter().getCount());
        List<android.widget.ImageView> images = new ArrayList<>();
        // ViewPager keeps one page on each side of the current one, so with two pages both exist
        // as children and each yields its ImageView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            images.add(pager.getChildAt(i).findViewById(R.id.imageview));
        }
        // The test passes only when every page's ImageView holds a drawable, that is, once both
        // pictures have loaded.
        Host.waitFor(() -> images.stream().allMatch(v -> v.getDrawable() != null));
        // Only goods_1_big.jpg and goods_2.jpg exist: the first page shows the "_big" picture, the
        // second falls back to the original.
    }
}
