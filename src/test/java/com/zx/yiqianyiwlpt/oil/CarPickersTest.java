/*
 * Robolectric tests of the wheel pickers. Each test opens a form and may first delete code lists
 * from the app's local SQLite code table, so that the picker has to use the server's list. It then
 * turns the wheels by a number of items with Oil.turnWheel, confirms, and reads the chosen text
 * back from the form.
 */
package com.zx.yiqianyiwlpt.oil;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.wallet.BindBankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The wheel pickers: car type and length (car form), bank (bind-card form); code lists local or from 601007. */
@RunWith(RobolectricTestRunner.class)
public class CarPickersTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Removes code lists of these types from the phone's local code table (as an old install lacks them). */
    private static void dropLocalCodes(String... types) {
        // Opens the code database in the application's files directory for reading and writing. It
        // deletes every row whose CODE_TYPE matches one of the given types, then closes the
        // database before the test goes on.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getFilesDir() + "/SysStaticData.db",
                null, SQLiteDatabase.OPEN_READWRITE);
        for (String type : types) {
            db.delete("sys_static_data", "CODE_TYPE=?", new String[]{type});
        }
        db.close();
    }

    private static String pickTypeAndLength(Activity form, int typeTurn, int lengthTurn) {
        form.findViewById(R.id.selectCarsTypeTV).performClick();
        // The dialog may appear only after queued work has run, so the test waits until the latest
        // dialog exists and is showing before it uses that dialog.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog is settled before the wheels turn, because Oil.turnWheel fails on a wheel
        // that has no height yet.
        Host.settle();
        Oil.turnWheel(picker.findViewById(R.id.firstNumber), typeTurn);
        Oil.turnWheel(picker.findViewById(R.id.secondNumber), lengthTurn);
        picker.findViewById(R.id.carTypeConfirmTV).performClick();
        // The field is read after the confirm click, so the result is what the dialog wrote back
        // into the form.
        return ((TextView) form.findViewById(R.id.selectCarsTypeTV)).getText().toString();
    }

    @Test
    public void carTypeAndLengthPickedOnTheWheels() throws Exception {
        // Negative counts move back. From the fourth item, -2 lands on the second car type and -1
        // on the third length.
        Activity form = Host.carForm("13914000201");
        // Four of each: both wheels start on the fourth (冷藏车, 13米).
        assertEquals("平板货车 9.6米", pickTypeAndLength(form, -2, -1));
    }

    @Test
    public void carTypeAndLengthComeFromTheServerWhenTheLocalListLacksThem() throws Exception {
        Activity form = Host.carForm("13914000202");
        // Code types 2 and 3 are removed after the form opens but before its picker is shown, so
        // the picker finds no local list. One step back on each wheel then picks entries from the
        // server's list.
        dropLocalCodes("2", "3");
        assertEquals("高栏货车 9.6米", pickTypeAndLength(form, -1, -1));
    }

    @Test
    public void bankPickedOnTheWheelFromTheServersList() throws Exception {
        Activity index = Host.login("13914000203", "abc123");
        // Code type 20 is dropped right after login, before the bank picker is ever opened.
        dropLocalCodes("20");
        // Reaches the bind-card form through the mine tab, the wallet, the bank cards and the
        // add-payment screens. Each started activity is taken with Host.follow().
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.myWalletTV).performClick();
        Activity wallet = Host.follow();
        wallet.findViewById(R.id.bankCardTV).performClick();
        Activity cards = Host.follow();
        cards.findViewById(R.id.addPaymentMethodLL).performClick();
        Activity bind = Host.follow();
        assertEquals(BindBankActivity.class, bind.getClass());
        bind.findViewById(R.id.openBankTV).performClick();
        Host.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Turns the bank wheel one item back, then confirms.
        Oil.turnWheel(picker.findViewById(R.id.carType), -1);
        picker.findViewById(R.id.confirmTV).performClick();
        assertEquals("中国银行", ((TextView) bind.findViewById(R.id.openBankTV)).getText().toString());
    }
}
