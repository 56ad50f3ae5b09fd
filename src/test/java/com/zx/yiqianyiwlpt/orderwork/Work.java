package com.zx.yiqianyiwlpt.orderwork;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps of a driver running an order (test side): log in, get a GPS fix, open and leave screens, tap, read. */
final class Work {
    private Work() {
    }

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** A driver logged in on the main screen, with phone, location, camera and storage granted. */
    static Activity login(String phone) throws Exception {
        screens.clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Host.login(phone, "abc123");
    }

    /**
     * Opens the screen the app just started, as the phone does: the screen under it (opened here
     * before) pauses and stops.
     */
    @SuppressWarnings("unchecked")
    static Activity follow() throws Exception {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).windowFocusChanged(false).pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Shown, its window takes the focus.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        screens.add(screen);
        Host.settle();
        return screen.get();
    }

    /** The top screen has finished: it goes away and the one under it comes back (resumes). */
    static Activity back() {
        ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
        assertTrue("the screen did not finish", top.get().isFinishing());
        top.windowFocusChanged(false).pause().stop().destroy();
        ActivityController<? extends Activity> under = screens.get(screens.size() - 1);
        under.restart().resume().windowFocusChanged(true);
        Host.settle();
        return under.get();
    }

    /** The row (item view) of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        Host.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.texts(row).stream().anyMatch(t -> t.contains(text))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the name of a node (作业节点) once the route page shows it open to work, as a finger does. */
    static void tapNode(Activity detail, String nodeName) {
        TextView[] name = new TextView[1];
        RecyclerView[] in = new RecyclerView[1];
        Host.waitFor(() -> {
            for (RecyclerView list : lists(detail.getWindow().getDecorView(), R.id.dealDotRecyclerView)) {
                if (list.isShown() && list.getChildCount() < list.getAdapter().getItemCount()) {
                    // The finger scrolls the page down to the rows below.
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 3000);
                }
                for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    TextView t = row.findViewById(R.id.dotDeailNameTV);
                    if (t != null && nodeName.contentEquals(t.getText())
                            && ((BaseViewHolder) list.getChildViewHolder(row)).getChildClickViewIds().contains(R.id.dotDeailNameTV)) {
                        name[0] = t;
                        in[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        Host.touch(in[0], name[0]);
    }

    private static List<RecyclerView> lists(View view, int id) {
        List<RecyclerView> out = new ArrayList<>();
        if (view instanceof RecyclerView && view.getId() == id) {
            out.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * Taps the first photo slot, picks 拍照 in the sheet and plays the camera: a picture is
     * written to the capture's output and RESULT_OK comes back; the upload runs.
     */
    static void takePhoto(Activity screen, int gridId) throws Exception {
        RecyclerView grid = screen.findViewById(gridId);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imageIV1).performClick();
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.capturePicTV).performClick();
        Phone.takePhoto(screen);
        Host.settle();
    }

    /** The first shown list on the screen, once it has rows, laid out tall enough for them all. */
    static RecyclerView shownList(Activity screen) {
        Host.waitFor(() -> shown(screen.getWindow().getDecorView()) != null);
        RecyclerView list = shown(screen.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static RecyclerView shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shown(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
