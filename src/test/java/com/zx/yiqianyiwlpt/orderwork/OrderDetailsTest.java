package com.zx.yiqianyiwlpt.orderwork;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.order.detailreceive.ReceiveOrderMoreDetailActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.map.gaode.navi.GaodeNaviActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order detail screens that only show: a dispatched batch, a done order, a bid's orders, the photos. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    private static List<String> tabs(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    private static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void receivedBatchShowsOneTabPerOrderWithNodePageAndNavigation() throws Exception {
        Activity index = Work.login("13911000011");
        Work.gpsFix(23.1, 113.3);
        index.findViewById(R.id.orderTaskRL).performClick();
        Activity receive = Work.follow();
        Work.row(receive.findViewById(R.id.recyclerView), "广州-佛山").findViewById(R.id.itemLL).performClick();
        Activity batch = Work.follow();
        assertEquals(ReceiveOrderMoreDetailActivity.class, batch.getClass());
        TabLayout orders = batch.findViewById(R.id.tabLayout);
        Host.waitFor(() -> orders.getTabCount() > 0);
        assertEquals("[DD100003, DD100004]", tabs(orders).toString());
        assertTrue(orders.isShown());

        batch.findViewById(R.id.dotInfoLL).performClick();
        Activity web = Work.follow();
        assertEquals(WebViewDetailActivity.class, web.getClass());
        assertEquals(Host.server().root() + "/web/node?custId=8001", web.getIntent().getStringExtra("url"));
        web.finish();
        Work.back();
        Host.runClock(1000);
        Host.settle();
        assertEquals("[DD100003, DD100004]", tabs(orders).toString());

        batch.findViewById(R.id.navigationLL).performClick();
        Intent navi = started();
        assertEquals(GaodeNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(23.1, navi.getDoubleExtra("startLatitude", 0), 0.01);
        assertEquals(23.2731, navi.getDoubleExtra("endLatitude", 0), 0.0001);
    }
}
