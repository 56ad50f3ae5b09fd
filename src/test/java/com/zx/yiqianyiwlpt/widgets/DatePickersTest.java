/*
 * Drives the date-picker dialogs through real screens under Robolectric. The user logs in and
 * navigates by clicks; each picker is opened with openPicker, its wheels are dragged with
 * Widgets.turnWheel, and it is confirmed. The test then reads the text written back into the
 * screen. Expected texts are built from the current Calendar year, month and day, so they hold on
 * whatever day the tests run.
 */
package com.zx.yiqianyiwlpt.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.wallet.QueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The date pickers in the history filter and the two-date dialog of the bill query. */
@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {
    @Before
    public void server() throws Exception {
        // Runs before every test, ahead of any Host.login call in it.
        Host.server();
    }

    /**
     * Clicks the view that opens a picker and lets pending work finish with Host.settle. It then
     * returns the newest dialog Robolectric recorded, which assumes the click showed one.
     */
    private static Dialog openPicker(Activity screen, int opener) {
        screen.findViewById(opener).performClick();
        Host.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void historyDateFilterReopensAtTheShownDate() throws Exception {
        Activity index = Host.login("13917000301", "abc123");
        index.findViewById(R.id.historyTaskRL).performClick();
        Activity history = Host.follow();
        // One year back from today; with the current year Y the first expected text is (Y-1)年1月.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // By month: the year turned back one, which starts the months at January.
        Dialog picker = openPicker(history, R.id.tabTimeLL);
        // A negative count turns the year wheel one item earlier, inside the layout of the picker
        // without days.
        Widgets.turnWheel(picker.findViewById(R.id.noDayNumberPicker).findViewById(R.id.yearPicker), -1);
        picker.findViewById(R.id.confirmTV).performClick();
        Host.settle();
        assertEquals(lastYear + "年1月", Host.text(history, R.id.timeTV));
        // Opened again, the pickers start at the shown month, not today.
        openPicker(history, R.id.tabTimeLL).findViewById(R.id.confirmTV).performClick();
        Host.settle();
        assertEquals(lastYear + "年1月", Host.text(history, R.id.timeTV));
        // Switched to days: the first of that month.
        picker = openPicker(history, R.id.tabTimeLL);
        // Toggles the picker from months to days before confirming.
        picker.findViewById(R.id.changeDateTV).performClick();
        Host.settle();
        picker.findViewById(R.id.confirmTV).performClick();
        Host.settle();
        assertEquals(lastYear + "年1月1日", Host.text(history, R.id.timeTV));
        // A shown day opens the day pickers at that day.
        picker = openPicker(history, R.id.tabTimeLL);
        // The toggle's text is checked against select_according_day to show which mode the dialog
        // reopened in for a shown day.
        assertEquals(history.getString(R.string.select_according_day), ((TextView) picker.findViewById(R.id.changeDateTV)).getText().toString());
        // Two items later on the day wheel moves from day 1 to day 3, which the next assertion
        // expects.
        Widgets.turnWheel(picker.findViewById(R.id.dayNumberPicker).findViewById(R.id.dayPicker), 2);
        picker.findViewById(R.id.confirmTV).performClick();
        Host.settle();
        assertEquals(lastYear + "年1月3日", Host.text(history, R.id.timeTV));
    }

    @Test
    public void billQueryReturnsTheChosenStartAndEndDays() throws Exception {
        Activity index = Host.login("13917000302", "abc123");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.myWalletTV).performClick();
        Activity wallet = Host.follow();
        wallet.findViewById(R.id.withdrawalTV).performClick();
        Activity withdrawal = Host.follow();
        withdrawal.findViewById(R.id.rightTV).performClick();
        Activity query = Host.follow();
        assertEquals(QueryActivity.class, query.getClass());
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Today in the screen's format, with month and day unpadded: the 5th of March reads 3月5日
        // after the year.
        String today = year + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";
        Dialog picker = openPicker(query, R.id.sCarTimeTV);
        View start = picker.findViewById(R.id.noDayNumberPicker);
        Widgets.turnWheel(start.findViewById(R.id.yearPicker), -1);
        // After the year is turned back, the month wheel starts at January, as the first test
        // shows, so one item later is February.
        Widgets.turnWheel(start.findViewById(R.id.monthPicker), 1);
        picker.findViewById(R.id.confirmTV).performClick();
        // The field holds the start and end days joined by a comma. The end is today because its
        // wheels were left alone.
        assertEquals((year - 1) + "年2月1日," + today, Host.text(query, R.id.sCarTimeTV));
        query.findViewById(R.id.submitTV).performClick();
        Intent result = Shadows.shadowOf(query).getResultIntent();
        assertEquals((year - 1) + "-2-1 00:00:00", result.getStringExtra("selectedSText"));
        // Turns the shown end date into dashes: a day shown as Y年3月5日 becomes Y-3-5 00:00:00.
        assertEquals(today.replace("年", "-").replace("月", "-").replace("日", "") + " 00:00:00",
                result.getStringExtra("selectedEText"));
    }
}
