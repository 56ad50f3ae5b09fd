/*
 * Helpers that act on order screens as a user would and read back what they show. rowTexts renders
 * every adapter row into a new view holder and flattens its visible text. texts and find walk view
 * trees depth first. tapInRow, pick and clickOk locate a view through these walks, click it and
 * then call Host.settle, so that the click's work runs before the caller goes on.
 */
package com.zx.yiqianyiwlpt.orders;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Order-screen steps a user takes: tap a row's button, read a dialog. */
final class Screens {
    private Screens() {
    }

    /** Taps the child view (a row button) of the list row that shows the given text. */
    static void tapInRow(RecyclerView list, String rowText, int childId) {
        // Finds the row by the same texts rowTexts gives, so the index found is the adapter
        // position.
        List<String> rows = rowTexts(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(rowText)) {
                // The row is scrolled into view and laid out first, since only a row on screen has
                // a view holder to touch.
                list.scrollToPosition(i);
                Host.settle();
                View child = list.findViewHolderForAdapterPosition(i).itemView.findViewById(childId);
                Host.touch(list, child);
                return;
            }
        }
        // When no row matches, the test fails with every row's text, to show what the list held.
        throw new AssertionError("no row shows " + rowText + ": " + rows);
    }

    /** The texts of every row of the list, as each row shows them (those scrolled out of view too). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for each position, bound by the adapter itself, lets rows the list has
            // not laid out be read as well.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join(" ", texts(holder.itemView)));
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so nothing below it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A TextView's own text comes before its children's texts, which keeps the text in tree
        // order.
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

    /** Taps the option with this text in the pick-list dialog on top (filters, types). */
    static void pick(String option) {
        Host.settle();
        // The newest dialog is taken as the one on top, where the filter and type lists open.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), option);
        if (v == null) {
            throw new AssertionError("no option " + option + ": " + dialogText(d));
        }
        v.performClick();
        Host.settle();
    }

    private static View find(View view, String text) {
        // The option must equal the text exactly, and the first match in depth-first order wins.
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
        // Settles after the click so the dialog's follow-up runs before the caller checks the
        // screen.
        d.findViewById(R.id.ok).performClick();
        Host.settle();
    }
}
