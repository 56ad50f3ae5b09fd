package com.zx.yiqianyiwlpt.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.factory.FragmentFactory;
import com.zx.yiqianyiwlpt.index.IndexPresenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;

/** The home area's test steps: entering the main screen and reading its dialogs. */
final class HomeScreens {
    private HomeScreens() {
    }

    /**
     * A fresh process starts without the tab fragments and the version the last check found (both
     * static); then the driver logs in and lands on the main screen.
     */
    static Activity enter(String phone) throws Exception {
        FragmentFactory.fragments.clear();
        IndexPresenter.cfgValue = -1;
        Activity index = Host.login(phone, "abc123");
        // The dashboard (601040) has loaded.
        TextView order = (TextView) index.findViewById(R.id.currentOrderIdTV);
        Host.waitFor(() -> order.getText().length() > 0);
        Host.settle();
        return index;
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cwlptShareperference", Context.MODE_PRIVATE);
    }

    static void grant(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Taps a view and lets the work it starts finish. */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        Host.settle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** The newest dialog on screen. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts on the dialogs on screen. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(Host.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** Whether a dialog on screen shows a text that holds the part. */
    static boolean dialogShows(String part) {
        return dialogWith(part) != null;
    }

    /** The dialog on screen that shows a text holding the part, or null. */
    static Dialog dialogWith(String part) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            if (dialog.isShowing()) {
                texts.addAll(Host.texts(dialog.getWindow().getDecorView()));
            }
            for (String text : texts) {
                if (text.contains(part)) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /** Waits until the view shows the text (background work may still be running). */
    static void shows(Activity activity, int id, String expected) {
        TextView view = (TextView) activity.findViewById(id);
        awaitEqual(expected, () -> view.getText().toString());
    }

    /** Waits until the latest toast is the text. */
    static void toast(String expected) {
        awaitEqual(expected, ShadowToast::getTextOfLatestToast);
    }

    private static void awaitEqual(String expected, Supplier<String> actual) {
        try {
            Host.waitFor(() -> expected.equals(actual.get()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, actual.get());
        }
    }

    /** The activity the app started last, or null (the activity is not opened). */
    static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the change-car dialog and taps the car row at the position (-1: none) and confirm. */
    static void chooseCar(Activity index, int position) {
        tap(index, R.id.changeIV);
        Dialog dialog = dialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycleViewRV);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        if (position >= 0) {
            list.getChildAt(position).performClick();
        }
        tap(dialog.getWindow().getDecorView(), R.id.ok);
    }
}
