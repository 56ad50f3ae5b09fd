package com.zx.yiqianyiwlpt.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Order-screen steps a user takes: tap a row's button, pull a list, read a dialog. */
final class Screens {
    private Screens() {
    }

    /** Taps the child view (a row button) of the list row that shows the given text. */
    static void tapInRow(RecyclerView list, String rowText, int childId) {
        List<String> rows = rowTexts(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(rowText)) {
                list.scrollToPosition(i);
                Host.settle();
                View child = list.findViewHolderForAdapterPosition(i).itemView.findViewById(childId);
                int[] at = new int[2];
                int[] listAt = new int[2];
                child.getLocationInWindow(at);
                list.getLocationInWindow(listAt);
                float x = at[0] - listAt[0] + child.getWidth() / 2f;
                float y = at[1] - listAt[1] + child.getHeight() / 2f;
                touch(list, MotionEvent.ACTION_DOWN, x, y);
                touch(list, MotionEvent.ACTION_UP, x, y);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + rowText + ": " + rows);
    }

    /** The texts of every row of the list, as each row shows them (those scrolled out of view too). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join(" ", texts(holder.itemView)));
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags a finger over the pull-to-refresh view: down (dy > 0) refreshes, up (dy < 0) loads more. */
    static void pull(View refreshView, float dy) {
        float x = refreshView.getWidth() / 2f;
        float y = dy > 0 ? 50 : refreshView.getHeight() - 50;
        touch(refreshView, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(refreshView, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        touch(refreshView, MotionEvent.ACTION_UP, x, y + dy);
        Host.runClock(1100);
        Host.settle();
    }

    /** The newest dialog with buttons that the screen shows, or null. */
    static Dialog dialog(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.ok) != null && owner(d.getContext()) == screen) {
                return d;
            }
        }
        return null;
    }

    private static Context owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** Taps the option with this text in the pick-list dialog on top (filters, types). */
    static void pick(String option) {
        Host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), option);
        if (v == null) {
            throw new AssertionError("no option " + option + ": " + dialogText(d));
        }
        v.performClick();
        Host.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static String dialogText(Dialog d) {
        return String.join(" ", texts(d.getWindow().getDecorView()));
    }

    static void clickOk(Dialog d) {
        d.findViewById(R.id.ok).performClick();
        Host.settle();
    }
}
