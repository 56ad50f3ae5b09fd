/*
 * Follows a fee report from a pending order's row to the waybill picker and back. The report
 * starts the picker for a result. The test takes that request from the shadow activity, opens it
 * and taps the single waybill. It then hands the picker's result code and intent back to the
 * report as the answer to that same request, and checks what the report filled in.
 */
package com.zx.yiqianyiwlpt.orders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionBackActivity;
import com.zx.yiqianyiwlpt.ui.index.preOrder.SelPreOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A fee report picks the waybill of the order (pending order → 异常反馈 → 费用报销 → 运单号). */
@RunWith(RobolectricTestRunner.class)
public class SelectWaybillTest {

    @Before
    public void server() throws Exception {
        Host.server();
    }

    @Test
    public void theChosenWaybillFillsTheFeeReport() throws Exception {
        Activity index = ReceiveOrderTest.loginWithCar("13910000301");
        index.findViewById(R.id.waitTaskRL).performClick();
        Activity pending = Host.follow();
        // The row's feedback link opens the report for that order.
        Screens.tapInRow(ReceiveOrderTest.list(pending), "DD100006", R.id.exceptionFeedTV);
        Activity report = Host.follow();
        assertEquals(ExceptionBackActivity.class, report.getClass());
        report.findViewById(R.id.typeRL).performClick();
        Screens.pick("费用报销");
        report.findViewById(R.id.orderNumRL).performClick();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(report).getNextStartedActivityForResult();
        // The picker is opened by hand from the intent the report asked to start.
        Activity waybills = Host.open(started.intent);
        assertEquals(SelPreOrderActivity.class, waybills.getClass());
        RecyclerView list = ReceiveOrderTest.list(waybills);
        List<String> rows = Screens.rowTexts(list);
        // Only the order's own waybill, DD100006-1, is offered.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("DD100006-1"));
        Screens.tapInRow(list, "DD100006-1", R.id.selTV);
        // Choosing a waybill finishes the picker at once.
        assertTrue(waybills.isFinishing());

        ShadowActivity chosen = Shadows.shadowOf(waybills);
        // The result is delivered against the same request intent, so the report handles it as the
        // answer to its own request.
        Shadows.shadowOf(report).receiveResult(started.intent, chosen.getResultCode(), chosen.getResultIntent());
        assertEquals("DD100006-1", ((TextView) report.findViewById(R.id.orderNumTV)).getText().toString());
        // Besides the waybill number, the report fills in the customer tied to that waybill.
        assertEquals("华润万家罗湖店", ((TextView) report.findViewById(R.id.takeCustTV)).getText().toString());
    }
}
