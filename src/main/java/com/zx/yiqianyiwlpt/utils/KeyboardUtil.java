/*
 * Shows, hides or briefly focuses the soft keyboard for a view through InputMethodManager. Hiding,
 * and the second show request, run on a java.util.Timer background thread after a short delay.
 * Each timer cancels itself after its one run, so its thread ends.
 */
package com.zx.yiqianyiwlpt.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 键盘工具类
 */
public class KeyboardUtil {

    /**
     * 关闭软键盘
     *
     * @param v 当前视图
     */
    public static void hideKeyboard(final View v) {
        // A new Timer per call runs the hide request 10 ms later on its own thread rather than on
        // the caller's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // isActive() with no argument asks whether the input method is active at all.
                // Hiding uses the token of the view's application window.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0);
                }
                timer.cancel();
            }
        }, 10);
    }


    /**
     * 显示键盘
     *
     * @param et       输入框
     * @param activity Activity
     */
    public static void showKeyboard(final View et, final Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested now, before focus is set. The timer below requests it again
        // after 300 ms, by which point et has requested focus.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                }
                timer.cancel();
            }
        }, 300);
    }


    /**
     * 聚焦键盘
     *
     * @param et       输入框
     * @param activity Activity
     */
    public static void flashKeyboard(final View et, final Activity activity) {
        // Shows the keyboard, makes et focusable and focused, then hides the keyboard using the
        // window token of the activity's currently focused view.
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


}
