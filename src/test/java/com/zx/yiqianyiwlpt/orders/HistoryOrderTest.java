/*
 * Opens the history screen from the home screen, with a different account in each test, and checks
 * its list, its header totals, its month filter and its search screen. openHistory does the login
 * and navigation that each test shares. The list helper from ReceiveOrderTest waits for rows to
 * load, and Screens reads every row's text from the adapter. The filter test confirms the picker
 * as it opens. The search test runs a real keyword, then a blank one, then clears the field to
 * read the kept keywords.
 */
package com.zx.yiqianyiwlpt.orders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.order.HistoryOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The history list (home → 历史订单) with its date filter and totals, and its search. */
@RunWith(RobolectricTestRunner.class)
public class HistoryOrderTest {

    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * Logs in with the shared test password, taps the history tile and returns the screen it
     * opened, failing at once if another activity came up.
     */
    private static Activity openHistory(String phone) throws Exception {
        Activity index = Host.login(phone, "abc123");
        index.findViewById(R.id.historyTaskRL).performClick();
        Activity history = Host.follow();
        assertEquals(HistoryOrderActivity.class, history.getClass());
        return history;
    }

    @Test
    public void historyShowsTheDoneOrdersWithTheirTotals() throws Exception {
        Activity history = openHistory("13910000201");
        List<String> rows = Screens.rowTexts(ReceiveOrderTest.list(history));
        // The account has two done orders, and the header must show the same count and the total
        // ￥2400.00.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("DD100007") && rows.get(1).contains("DD100008"));
        assertEquals("2", Host.text(history, R.id.orderNumberTV));
        assertEquals("￥2400.00", Host.text(history, R.id.moneyTV));
    }

    @Test
    public void aMonthPickedInTheFilterReloadsTheListAndTotals() throws Exception {
        Activity history = openHistory("13910000202");
        // Waits for the first load before opening the filter, so that the reload checked below is
        // not mistaken for it.
        ReceiveOrderTest.list(history);
        history.findViewById(R.id.tabTimeLL).performClick();
        Host.settle();
        // The picker is a dialog, so its confirm button is looked up in the dialog's own window
        // rather than in the activity.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming without changing anything takes the month the picker opened on.
        picker.findViewById(R.id.confirmTV).performClick();
        Host.settle();
        // This month: the order done 35 days ago is left out.
        Host.waitFor(() -> !history.findViewById(R.id.pageLoading).isShown());
        assertTrue(Host.text(history, R.id.timeTV).endsWith("月"));
        RecyclerView list = history.findViewById(R.id.recyclerView);
        List<String> rows = Screens.rowTexts(list);
        assertFalse(String.join("", rows).contains("DD100008"));
        // When the month has no orders the list is hidden and the count must read "0"; otherwise
        // the count must equal the number of rows.
        assertEquals(String.valueOf(list.isShown() ? rows.size() : 0), Host.text(history, R.id.orderNumberTV));
    }

    @Test
    public void searchFindsOrdersAndKeepsTheKeyword() throws Exception {
        Activity history = openHistory("13910000203");
        history.findViewById(R.id.rightTV).performClick();
        Activity search = Host.follow();
        assertEquals(SearchActivity.class, search.getClass());
        EditText field = search.findViewById(R.id.searchET);
        // The user taps the field (Robolectric keeps the activity's focused view apart).
        field.requestFocus();
        Shadows.shadowOf(search).setCurrentFocus(field);
        field.setText("DD100008");
        search.findViewById(R.id.searchIV).performClick();
        RecyclerView results = ReceiveOrderTest.list(search);
        List<String> rows = Screens.rowTexts(results);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("DD100008"));

        // Cleared, the field shows the kept keywords; a blank one is not searched nor kept.
        field.setText("   ");
        search.findViewById(R.id.searchIV).performClick();
        // The blank keyword left the earlier result in place: still one row.
        assertEquals(1, Screens.rowTexts(results).size());
        field.setText("");
        ListView candidates = search.findViewById(R.id.candidateLV);
        // Clearing the field brings up the kept keywords; exactly one entry means "DD100008" was
        // kept and the blank one was not.
        Host.waitFor(() -> candidates.getAdapter().getCount() == 1);
        assertEquals("DD100008", candidates.getAdapter().getItem(0));
    }
}
