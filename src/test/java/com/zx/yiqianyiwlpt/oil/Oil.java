package com.zx.yiqianyiwlpt.oil;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Steps of a driver on the oil-card screens (test side): open, read rows, pull, drag a wheel. */
final class Oil {
    private Oil() {
    }

    /** Logs in and opens 车辆服务 (oil cards) from the "mine" tab. */
    static Activity oilCards(String phone) throws Exception {
        return oilCards(Host.login(phone, "abc123"));
    }

    /** Opens 车辆服务 (oil cards) from the "mine" tab of the main screen. */
    static Activity oilCards(Activity index) {
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.carServiceTV).performClick();
        Activity cards = Host.follow();
        list(cards);
        return cards;
    }

    /** The driver's copy of the stand-in's car/oil state. */
    static JsonObject state(String phone) throws Exception {
        return Host.server().cars.state(Host.server().account.userByPhone(phone));
    }

    /** The screen's list, once it shows rows. */
    static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Host.waitFor(() -> list.isShown() && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The texts of every row of the list, as each row shows them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join(" ", texts(holder.itemView)));
        }
        return out;
    }

    /** The bound row (item view) shown at a position, laid out in the list. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static String dialogText(Dialog d) {
        return String.join(" ", texts(d.getWindow().getDecorView()));
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        org.junit.Assert.assertTrue(finished.isFinishing());
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        Host.settle();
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

    /**
     * Drags a wheel by the given number of items: upward for a positive count (the next items come
     * to the centre), downward for a negative one.
     */
    static void turnWheel(View wheel, int items) {
        org.junit.Assert.assertTrue("the wheel is not laid out", wheel.getHeight() > 0);
        float step = (items > 0 ? -1 : 1) * (wheel.getHeight() / 5f + 1);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= Math.abs(items); i++) {
            touch(wheel, MotionEvent.ACTION_MOVE, x, y + step * i);
        }
        touch(wheel, MotionEvent.ACTION_UP, x, y + step * Math.abs(items));
        Host.settle();
    }
}
