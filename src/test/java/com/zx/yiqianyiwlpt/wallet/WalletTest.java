/*
 * Holds the shared entry steps for the wallet tests plus one test of the wallet overview. wallet()
 * logs in with the given phone and walks from the person-centre tab to MyWalletActivity.
 * passwordAndCard() prepares a user on the server with a withdrawal password and one bound card,
 * and returns that user's JSON object for later state checks. The overview test checks the five
 * figures the wallet shows and that the record entry opens WithdrawalRecordActivity.
 */
package com.zx.yiqianyiwlpt.wallet;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.wallet.MyWalletActivity;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Logs in and opens the wallet from the "mine" tab. */
    static Activity wallet(String phone) throws Exception {
        // Every phone logs in with the password "abc123".
        Activity index = Host.login(phone, "abc123");
        index.findViewById(R.id.personCenterRB).performClick();
        // Settles after switching tabs so myWalletTV exists before it is clicked.
        Host.settle();
        index.findViewById(R.id.myWalletTV).performClick();
        return Host.follow();
    }

    /** Gives the driver a withdrawal password and a bound card at the stand-in. */
    static JsonObject passwordAndCard(String phone, String pwd) throws Exception {
        StandInServer server = Host.server();
        JsonObject user = server.account.userByPhone(phone);
        // Writes the password straight onto the server's user record, encoded with
        // Base64Util.encryptString, instead of going through the app's password screen.
        user.addProperty("withdrawPwd", Base64Util.encryptString(pwd));
        // The first post comes before smsCode(phone, "6") is read for the second. The second post
        // binds card 6222020200119876543 (ending 6543) at 天河支行 for 张三.
        Host.post("601030", "billId", phone, "type", "6");
        Host.post("690017", "acctName", "张三", "acctNo", "6222020200119876543", "bankId", "102",
                "billId", phone, "branchName", "天河支行", "verifyCode", server.account.smsCode(phone, "6"));
        return user;
    }

    @Test
    public void walletOverviewShowsBalancesAndOpensItsScreens() throws Exception {
        Activity wallet = wallet("13915000001");
        assertEquals(MyWalletActivity.class, wallet.getClass());
        // The code waits for the balance text to appear before comparing all five figures.
        Host.waitFor(() -> Host.text(wallet, R.id.accountBalanceTV).length() > 0);
        assertEquals("12600.00", Host.text(wallet, R.id.accountBalanceTV));
        assertEquals("10000.00", Host.text(wallet, R.id.canCarryTV));
        assertEquals("0.00", Host.text(wallet, R.id.withdrawalOfTV));
        assertEquals("7", Host.text(wallet, R.id.notWithdrawTV));
        assertEquals("6", Host.text(wallet, R.id.reserveNumberTV));
        wallet.findViewById(R.id.withdrawalRecordTV).performClick();
        assertEquals("WithdrawalRecordActivity", Host.follow().getClass().getSimpleName());
    }
}
