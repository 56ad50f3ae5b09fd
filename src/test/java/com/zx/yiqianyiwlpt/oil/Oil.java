package com.zx.yiqianyiwlpt.oil;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;

import java.util.ArrayList;
import java.util.List;

/** Steps of a driver on the oil-card screens (test side): open, read rows, drag a wheel. */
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
            out.add(String.join(" ", Host.texts(holder.itemView)));
        }
        return out;
    }

    /** The bound row (item view) shown at a position, laid out in the list. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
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
        Host.touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= Math.abs(items); i++) {
            Host.touch(wheel, MotionEvent.ACTION_MOVE, x, y + step * i);
        }
        Host.touch(wheel, MotionEvent.ACTION_UP, x, y + step * Math.abs(items));
        Host.settle();
    }
}
