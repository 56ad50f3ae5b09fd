/*
 * Stand-in for the password keyboard library (com.ete56.keyboard.KeyboardUtils): helpers screens
 * use to decide, on a touch, which keyboard to close.
 */
package com.ete56.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /** Closes the system soft input shown for the view. */
    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether the touch (in screen coordinates) falls on one of the shown views; false for a null array. */
    public static boolean isTouchInside(View[] views, MotionEvent event) {
        if (views == null || event == null) {
            return false;
        }
        for (View view : views) {
            if (view == null || !view.isShown()) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight());
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view is one of the views; false for a null view or array. */
    public static boolean containsView(View view, View[] views) {
        if (view == null || views == null) {
            return false;
        }
        for (View v : views) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }
}
