/*
 * Drives two wallet flows in Robolectric against the server that Host.server() returns, with
 * helpers borrowed from WithdrawTest, WalletTest and BillsTest. The first test goes from the
 * wallet's not-withdrawn row to the month bill list and opens one month's detail. It exercises the
 * row ticks and the select-all toggle, withdraws with the pay password, and checks the server's
 * record and order state. The second test checks that the cash-rules entry starts a web page while
 * a rules URL is configured. Once the configuration table is emptied, the same entry opens the
 * native rules screen instead.
 */
package com.zx.yiqianyiwlpt.wallet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.ui.mine.wallet.AvailableBillActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.CanWithDetailsActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.CashRuleActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.rows;
import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Withdrawable bills with their detail withdrawal, and the cash-rules screen. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailAndRulesTest {
    /**
     * Each test then reads and changes the state held by the server object this call returns.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    @Test
    public void withdrawFromAMonthBillOfTheNotWithdrawnRow() throws Exception {
        Activity wallet = WalletTest.wallet("13915000401");
        JsonObject user = WalletTest.passwordAndCard("13915000401", "123456");
        wallet.findViewById(R.id.notWithdrawRL).performClick();
        Activity bills = Host.follow();
        assertEquals(AvailableBillActivity.class, bills.getClass());
        RecyclerView list = (RecyclerView) bills.findViewById(R.id.recyclerView);
        Host.waitFor(() -> list.getChildCount() == 2);
        BillsTest.tapChild(list, 0, R.id.itemLL);
        Activity detail = Host.follow();
        assertEquals(CanWithDetailsActivity.class, detail.getClass());
        assertEquals("2024-05", Host.text(detail, R.id.timeTV));
        View root = detail.getWindow().getDecorView();
        // Ticking all three rows one at a time turns the select-all label into its cancel form, as
        // the next assertion checks.
        tapRow(rows(root, 3), 0, R.id.itemRL);
        tapRow(rows(root, 3), 1, R.id.itemRL);
        tapRow(rows(root, 3), 2, R.id.itemRL);
        assertEquals("取消全选", Host.text(detail, R.id.selectAllTV));
        detail.findViewById(R.id.selectLL).performClick();
        assertEquals("全选", Host.text(detail, R.id.selectAllTV));
        // Select-all has just cleared every tick, so ticking one row and pressing select-all again
        // leaves all three ticked. The takeCashNum of 3 below depends on this.
        tapRow(rows(root, 3), 0, R.id.itemRL);
        detail.findViewById(R.id.selectLL).performClick();
        detail.findViewById(R.id.submitTV).performClick();
        WithdrawTest.typePassword(WithdrawTest.payView(), "123456");
        WithdrawTest.waitToast("提现成功");
        // Index 1 of the records array is read as this withdrawal's record, and its count of 3
        // matches the three ticked rows.
        JsonObject record = Host.server().wallet.state(user).getAsJsonArray("records").get(1).getAsJsonObject();
        assertEquals("3", record.get("takeCashNum").getAsString());
        assertEquals("2", WithdrawTest.state(user, "W5007"));
    }

    @Test
    public void cashRulesOpenTheConfiguredPageElseTheRulesScreen() throws Exception {
        Activity wallet = WalletTest.wallet("13915000402");
        // The click below picks its target from this stored setting, so the setting must be
        // present before the click.
        Host.waitFor(() -> SystemConfigDbUtil.getInstance(wallet).getCfgValueByName("WITHDRAWAL_RULES_URL") != null);
        wallet.findViewById(R.id.cashRuleTV).performClick();
        assertEquals(WebViewDetailActivity.class.getName(),
                WithdrawTest.nextStarted().getComponent().getClassName());

        // Emptying the configuration table removes the URL, so the same click now opens
        // CashRuleActivity rather than a web page.
        SystemConfigDbUtil.getInstance(wallet).deleteAll();
        wallet.findViewById(R.id.cashRuleTV).performClick();
        Activity rules = Host.follow();
        assertEquals(CashRuleActivity.class, rules.getClass());
        // The text is only checked once it holds no "X", so the assertions see the filled-in rule
        // text and not an earlier one.
        Host.waitFor(() -> !Host.text(rules, R.id.topRuleTV).contains("X"));
        String top = Host.text(rules, R.id.topRuleTV);
        assertTrue(top, top.contains("每月可免费提现3次"));
        assertTrue(Host.text(rules, R.id.bottomTV), Host.text(rules, R.id.bottomTV).startsWith("本规则自20"));
    }
}
