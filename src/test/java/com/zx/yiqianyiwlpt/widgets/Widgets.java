package com.zx.yiqianyiwlpt.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.ui.mine.cars.ModifyCarsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ways into the shared pickers and dialogs, through the screens that open them. */
final class Widgets {
    private Widgets() {
    }

    /** The phone's part: the background service started at launch runs (city data, config) and hears the network is up. */
    static void startService() {
        Robolectric.buildService(SysStaticDataService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> ServerConfig.debugEnabled);
        Host.settle();
    }

    /** A certified driver's "new car" form (mine → my cars → add through the form). */
    static Activity carForm(String phone) throws Exception {
        Activity index = Host.login(phone, "abc123");
        startService();
        Host.server().cars.auditDriver(Host.server().account.userByPhone(phone), true, "");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.myCarTV).performClick();
        Activity cars = Host.follow();
        cars.findViewById(R.id.modifyCarsTV).performClick();
        Host.settle();
        Activity form = Host.follow();
        assertEquals(ModifyCarsActivity.class, form.getClass());
        return form;
    }

    /** The grid of the region picker's current step. */
    static GridView regionGrid(Activity region) {
        return region.findViewById(R.id.fragmentContent).findViewById(R.id.gridView);
    }

    /** Taps the grid cell showing this text. */
    static void tapCell(GridView grid, String text) {
        ListAdapter cells = grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            View cell = cells.getView(i, null, grid);
            List<String> texts = new ArrayList<>();
            collectTexts(cell, texts);
            if (texts.contains(text)) {
                grid.performItemClick(cell, i, cells.getItemId(i));
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    static List<String> cells(GridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            collectTexts(grid.getAdapter().getView(i, null, grid), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Picks a region with the picker the form opens, and hands the result back to the form. */
    static void pickRegion(Activity form, String... names) {
        form.findViewById(R.id.selectAddressTV).performClick();
        Activity region = Host.follow();
        for (String name : names) {
            tapCell(regionGrid(region), name);
        }
        region.findViewById(R.id.rightTV).performClick();
        returnResult(form, region);
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void returnResult(Activity caller, Activity started) {
        ShadowActivity shadow = Shadows.shadowOf(started);
        assertTrue(started.isFinishing());
        Shadows.shadowOf(caller).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Host.settle();
    }

    /** Turns a wheel by a drag: items > 0 moves to later items, items < 0 to earlier ones. */
    static void turnWheel(View wheel, int items) {
        assertTrue(wheel.getHeight() > 0);
        float itemHeight = wheel.getHeight() / 5f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float sign = items > 0 ? -1 : 1;
        touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= Math.abs(items); i++) {
            touch(wheel, MotionEvent.ACTION_MOVE, x, y + sign * (itemHeight * i + 1));
        }
        touch(wheel, MotionEvent.ACTION_UP, x, y + sign * (itemHeight * Math.abs(items) + 1));
        Host.settle();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
