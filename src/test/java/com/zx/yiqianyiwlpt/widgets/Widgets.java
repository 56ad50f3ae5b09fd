package com.zx.yiqianyiwlpt.widgets;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Ways into the shared pickers and dialogs, through the screens that open them. */
final class Widgets {
    private Widgets() {
    }

    /** The grid of the region picker's current step. */
    static GridView regionGrid(Activity region) {
        return region.findViewById(R.id.fragmentContent).findViewById(R.id.gridView);
    }

    static List<String> cells(GridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Host.collectTexts(grid.getAdapter().getView(i, null, grid), texts);
        }
        return texts;
    }

    /** Picks a region with the picker the form opens, and hands the result back to the form. */
    static void pickRegion(Activity form, String... names) {
        form.findViewById(R.id.selectAddressTV).performClick();
        Activity region = Host.follow();
        for (String name : names) {
            Host.tapCell(regionGrid(region), name);
        }
        region.findViewById(R.id.rightTV).performClick();
        Host.returnResult(form, region);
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
