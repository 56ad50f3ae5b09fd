/*
 * Tests the bank card screens reached from the wallet. One test binds a card through the bind
 * form, and another checks the form's validation messages one by one. A third opens a bound card's
 * detail and unbinds it. Outcomes are read from toasts captured by Robolectric's ShadowToast and
 * from the bankCards array in the server's wallet state. cardList, set and submitToast are the
 * shared steps.
 */
package com.zx.yiqianyiwlpt.wallet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BankCardActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BindBankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zx.yiqianyiwlpt.wallet.WithdrawTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bank cards: list, detail and unbind, binding a card. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * Clicks the wallet's bank card entry and returns the screen Host.follow gives for it.
     */
    static Activity cardList(Activity wallet) {
        wallet.findViewById(R.id.bankCardTV).performClick();
        return Host.follow();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clears recorded toasts first so the returned text belongs to this click. If the click shows
     * no toast, ShadowToast returns null.
     */
    static String submitToast(Activity bind) {
        ShadowToast.reset();
        bind.findViewById(R.id.submitTV).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindACardThroughTheBindScreen() throws Exception {
        String phone = "13915000301";
        Activity list = cardList(WalletTest.wallet(phone));
        list.findViewById(R.id.addPaymentMethodLL).performClick();
        Activity bind = Host.follow();
        assertEquals(BindBankActivity.class, bind.getClass());
        bind.findViewById(R.id.openBankTV).performClick();
        Host.settle();
        // Confirms the bank picker dialog with its preselected bank. The chosen name is then read
        // back from openBankTV and must start with 中国.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTV).performClick();
        String bank = Host.text(bind, R.id.openBankTV);
        assertTrue(bank, bank.startsWith("中国"));
        set(bind, R.id.nameBranchET, "天河支行");
        set(bind, R.id.nameBankNumET, "6222020200112345678");
        // The field spaces the card number in groups of four as it is set, while the server below
        // stores it without spaces.
        assertEquals("6222 0202 0011 2345 678", Host.text(bind, R.id.nameBankNumET));
        set(bind, R.id.nameBankNameET, "李四");
        set(bind, R.id.phoneNumberNameET, phone);
        // Asks for an SMS code, waits until the server holds a type "6" code for this phone, and
        // types that code into the form.
        bind.findViewById(R.id.registIdentifyTV).performClick();
        standin.StandInServer server = Host.server();
        Host.waitFor(() -> server.account.smsCode(phone, "6") != null);
        set(bind, R.id.verificationCodeET, Host.server().account.smsCode(phone, "6"));
        bind.findViewById(R.id.submitTV).performClick();
        waitToast("绑定成功");
        assertTrue(bind.isFinishing());
        JsonArray cards = Host.server().wallet.state(Host.server().account.userByPhone(phone)).getAsJsonArray("bankCards");
        assertEquals("6222020200112345678", cards.get(0).getAsJsonObject().get("acctNo").getAsString());
        // The server stores the card under the bank name shown on the form.
        assertEquals(bank, cards.get(0).getAsJsonObject().get("bankName").getAsString());
    }

    @Test
    public void bindChecksEachFieldInOrder() throws Exception {
        Activity list = cardList(WalletTest.wallet("13915000302"));
        list.findViewById(R.id.addPaymentMethodLL).performClick();
        Activity bind = Host.follow();
        // An empty form reports the first missing field. Each step below fills that field and
        // expects the next message, which fixes the check order: bank, branch, card number, name,
        // phone, phone format, code, code length.
        assertEquals("请选择开户银行", submitToast(bind));
        bind.findViewById(R.id.openBankTV).performClick();
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTV).performClick();
        assertEquals("请输入开户支行", submitToast(bind));
        set(bind, R.id.nameBranchET, "天河支行");
        assertEquals("请输入银行卡号", submitToast(bind));
        set(bind, R.id.nameBankNumET, "6222020200112345678");
        assertEquals("请输入持卡人姓名", submitToast(bind));
        set(bind, R.id.nameBankNameET, "李四");
        assertEquals("请输入银行预留手机号", submitToast(bind));
        set(bind, R.id.phoneNumberNameET, "1391500");
        assertEquals("请输入正确的手机号码", submitToast(bind));
        set(bind, R.id.phoneNumberNameET, "13915000302");
        assertEquals("请输入验证码", submitToast(bind));
        set(bind, R.id.verificationCodeET, "1234");
        assertEquals("请输入6位数验证码", submitToast(bind));
        set(bind, R.id.verificationCodeET, "000000");
        bind.findViewById(R.id.submitTV).performClick();
        waitToast("验证码错误或已失效");
    }

    @Test
    public void cardListOpensDetailThatUnbinds() throws Exception {
        Activity wallet = WalletTest.wallet("13915000303");
        JsonObject user = WalletTest.passwordAndCard("13915000303", "123456");
        Activity list = cardList(wallet);
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.recyclerView);
        // passwordAndCard bound exactly one card, so it is row 0.
        BillsTest.tapChild(cards, 0, R.id.bankCardItemRL);
        Activity detail = Host.follow();
        assertEquals(BankCardActivity.class, detail.getClass());
        // The detail fills in after loading, so the code waits for the branch before reading the
        // other fields.
        Host.waitFor(() -> "天河支行".equals(Host.text(detail, R.id.nameBranchTV)));
        assertEquals("中国工商银行", Host.text(detail, R.id.openBankTV));
        assertEquals("张三", Host.text(detail, R.id.nameBankNameTV));
        detail.findViewById(R.id.submitTV).performClick();
        waitToast("解除绑定成功");
        assertTrue(detail.isFinishing());
        // Unbinding removes the card from the server's state, leaving the array empty.
        assertEquals(0, Host.server().wallet.state(user).getAsJsonArray("bankCards").size());
    }
}
