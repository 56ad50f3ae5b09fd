/*
 * Tests the bid lists reached from the home screen's bid tile: browsing and opening details, a won
 * bid's photos, quoting and requoting, a pull at the end of the list, and a refused zero quote.
 * Its static helpers are also used by AvatarTest and ExceptionsTest. They find the first visible
 * RecyclerView under a view and wait until its adapter has items. They then lay the list out at a
 * fixed 1080x4000 so row views exist, and can read a row's texts or send a finger drag. Tests log
 * in through Host, move between screens with Host.follow, and read what the server recorded
 * through Host.server().
 */
package com.zx.yiqianyiwlpt.bids;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.bid.BidAndRobActivity;
import com.zx.yiqianyiwlpt.ui.index.bid.GoQuotationActivity;
import com.zx.yiqianyiwlpt.ui.index.order.BidOrderDetailActivity;
import com.zx.yiqianyiwlpt.ui.index.order.BidOrderMoreDetailActivity;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.CirculaPhotosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BidsTest {
    @Before
    public void server() throws Exception {
        Host.server();
        // The support library FileProvider's sCache is cleared before each test, so content Uris
        // resolve against this test's folders and not a previous test's.
        BidsTest.freshFileProvider();
    }

    /**
     * Each test is a fresh process, but support-v4's FileProvider keeps its path roots in a static
     * cache, which would still name the previous test's storage folders.
     */
    static void freshFileProvider() {
        // sCache is a private static field, so ReflectionHelpers reads it.
        java.util.Map<?, ?> cache = org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache");
        cache.clear();
    }

    /** The bid lists, opened from the home screen's bid tile. */
    static Activity openBids(String phone) throws Exception {
        // Every account these tests use has the password "abc123".
        Activity index = Host.login(phone, "abc123");
        index.findViewById(R.id.bidRobOrderRL).performClick();
        Activity bids = Host.follow();
        assertEquals(BidAndRobActivity.class, bids.getClass());
        return bids;
    }

    /** The list of the tab the ViewPager shows, once its rows are in. */
    static RecyclerView shownList(Activity activity) {
        // The pager's adapter is cast to FragmentPagerAdapter and asked for the page at the
        // current index; the list is then searched for under that page's view.
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        return laidOut(page.getView());
    }

    /** The first visible list under the view, once its rows are in, laid out so rows exist. */
    static RecyclerView laidOut(View root) {
        // The search is repeated on every poll, because the list may appear or become visible only
        // after its data arrives; the wait ends once a visible list has at least one item.
        Host.waitFor(() -> visibleList(root) != null && visibleList(root).getAdapter().getItemCount() > 0);
        RecyclerView list = visibleList(root);
        // A RecyclerView binds no row views until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null. The exact 1080x4000 size leaves room
        // for several rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found. A view that is
     * not VISIBLE is skipped together with everything inside it, and null is returned when nothing
     * matches.
     */
    private static RecyclerView visibleList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView found = visibleList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        // Only rows that fit inside the laid-out 4000 px have holders; for any other position the
        // holder is null and this throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowTexts(RecyclerView list, int position) {
        // Joins the texts of every TextView in the row, depth-first in child order, each followed
        // by '|'. For example, texts "A" then "B" give "A|B|".
        StringBuilder b = new StringBuilder();
        texts(row(list, position), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // There is no visibility check, so hidden TextViews are included; EditTexts count too,
        // since they are TextViews.
        if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    @Test
    public void browseBidsAndOpenDetail() throws Exception {
        Activity bids = openBids("13912000001");
        RecyclerView list = shownList(bids);
        assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("深圳-厦门"));
        row(list, 0).performClick();
        Activity multi = Host.follow();
        assertEquals(BidOrderMoreDetailActivity.class, multi.getClass());
        // The first row opens the multi-order detail for batch "900102", while the second opens
        // the single-order detail flagged as a bid.
        assertEquals("900102", multi.getIntent().getStringExtra("batch_id"));
        // The list is found and laid out again rather than reused after returning from the detail.
        row(shownList(bids), 1).performClick();
        Activity single = Host.follow();
        assertEquals(BidOrderDetailActivity.class, single.getClass());
        assertTrue(single.getIntent().getBooleanExtra("isBid", false));

        // rightGuideTV switches to the second tab, whose first row carries the plate number.
        bids.findViewById(R.id.rightGuideTV).performClick();
        Host.settle();
        RecyclerView mine = shownList(bids);
        assertTrue(rowTexts(mine, 0), rowTexts(mine, 0).contains("粤A12345"));
    }

    @Test
    public void wonBidShowsItsPhotos() throws Exception {
        Activity bids = openBids("13912000003");
        bids.findViewById(R.id.rightGuideTV).performClick();
        RecyclerView mine = shownList(bids);
        assertTrue(rowTexts(mine, 0), rowTexts(mine, 0).contains("3500.00"));
        row(mine, 0).findViewById(R.id.bottomLL).performClick();
        Activity photos = Host.follow();
        assertEquals(CirculaPhotosActivity.class, photos.getClass());
        List<String> list = photos.getIntent().getStringArrayListExtra("list");
        assertEquals(1, list.size());
        assertTrue(list.get(0), list.get(0).endsWith("/files/bid_1.jpg"));
    }

    @Test
    public void quoteOnBidThenRequoteFromMyQuotations() throws Exception {
        Activity bids = openBids("13912000002");
        JsonObject user = Host.server().account.userByPhone("13912000002");
        row(shownList(bids), 0).findViewById(R.id.bottomLL).performClick();
        Activity quote = Host.follow();
        assertEquals(GoQuotationActivity.class, quote.getClass());

        quote.findViewById(R.id.bidCarsTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView cars = laidOut(dialog.findViewById(R.id.recycleViewRV));
        // Confirming with no car chosen shows the please_select toast and does not close the
        // dialog, so the same dialog is used again below.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(quote.getString(R.string.please_select), Host.toast());
        row(cars, 0).performClick();
        dialog.findViewById(R.id.ok).performClick();
        ((EditText) quote.findViewById(R.id.quotationMoneyET)).setText("19.999");
        // The money field keeps at most two decimals, so setting "19.999" leaves "19.99".
        assertEquals("19.99", ((EditText) quote.findViewById(R.id.quotationMoneyET)).getText().toString());
        ((EditText) quote.findViewById(R.id.remarkET)).setText("可当天装货");
        quote.findViewById(R.id.submitTV).performClick();
        Host.waitFor(() -> quote.isFinishing());
        assertEquals(quote.getString(R.string.quotate_success), Host.toast());
        // The quote at index 2 of this user's quotes is the one just sent, and 19.99 was sent as
        // "1999", that is, multiplied by 100.
        JsonObject sent = Host.server().bids.quotes(user).get(2);
        assertEquals("1999", sent.get("offer").getAsString());
        assertEquals("可当天装货", sent.get("remark").getAsString());

        bids.findViewById(R.id.rightGuideTV).performClick();
        RecyclerView mine = shownList(bids);
        assertTrue(rowTexts(mine, 0), rowTexts(mine, 0).contains("19.99"));
        row(mine, 0).findViewById(R.id.bottomLL).performClick();
        Activity requote = Host.follow();
        // On a requote the car field takes no clicks, so the cars chosen on the first quote stay.
        assertFalse(requote.findViewById(R.id.bidCarsTV).hasOnClickListeners());
        ((EditText) requote.findViewById(R.id.quotationMoneyET)).setText("20");
        requote.findViewById(R.id.submitTV).performClick();
        Host.waitFor(() -> requote.isFinishing());
        // The requote changed the same record in place: the object read earlier now holds "2000",
        // and the count stays at 3.
        assertEquals("2000", sent.get("offer").getAsString());
        assertEquals(3, Host.server().bids.quotes(user).size());
    }

    /** A finger drag on the pull-to-refresh view: up (dy < 0) at the list's end, or down at its top. */
    static void pull(View refreshView, int dy) {
        // All events share the down time t. There are 20 moves, each dy/20 further, 10 ms apart,
        // then an up at +300 ms. An upward pull starts at y=900 and a downward one at y=100 to
        // leave room to move. For example, dy=-600 goes 900, 870, 840 and so on to 300. The 1100
        // ms clock run then lets the view's delayed refresh or load work fire.
        long t = android.os.SystemClock.uptimeMillis();
        float x = refreshView.getWidth() / 2f;
        float y = dy < 0 ? 900 : 100;
        refreshView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            refreshView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 10,
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy * step / 20f, 0));
        }
        refreshView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        Host.runClock(1100);
    }

    @Test
    public void pullUpAtEndOfBidsSaysNoMoreData() throws Exception {
        Activity bids = openBids("13912000004");
        RecyclerView list = shownList(bids);
        // The list's parent is the pull-to-refresh view that reacts to the drag.
        pull((View) list.getParent(), -600);
        Host.settle();
        assertEquals(bids.getString(R.string.no_data), Host.toast());
    }

    @Test
    public void refusedQuoteShowsServerMessageAndStays() throws Exception {
        Activity bids = openBids("13912000005");
        row(shownList(bids), 0).findViewById(R.id.bottomLL).performClick();
        Activity quote = Host.follow();
        quote.findViewById(R.id.bidCarsTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(laidOut(dialog.findViewById(R.id.recycleViewRV)), 0).performClick();
        dialog.findViewById(R.id.ok).performClick();
        EditText money = quote.findViewById(R.id.quotationMoneyET);
        // A bare "." becomes "0.", so the field prefixes the zero itself; "0" is then submitted
        // and refused.
        money.setText(".");
        assertEquals("0.", money.getText().toString());
        money.setText("0");
        quote.findViewById(R.id.submitTV).performClick();
        // Waits for the toast about the amount in particular, so any earlier toast does not end
        // the wait.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && Host.toast().contains("报价金额"));
        assertEquals("请输入正确的报价金额", Host.toast());
        // The refused quote leaves the quote screen open.
        assertFalse(quote.isFinishing());
    }
}
