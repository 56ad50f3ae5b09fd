package com.zx.yiqianyiwlpt.orderwork;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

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

    /**
     * The phone's GPS reports a position each second; the app's location service (started as the
     * app starts it) turns it into its fix (SysStaticDataService.location).
     */
    static void gpsFix(double lat, double lng) {
        Robolectric.buildService(SysStaticDataService.class).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The SDK hands on at most one fix per interval (2 min) counted from the phone's start.
        Host.runClock(120000);
        Host.waitFor(() -> {
            Host.runClock(1000);
            Shadows.shadowOf(lm).simulateLocation(gpsLocation(lat, lng));
            return SysStaticDataService.location != null;
        });
    }

    /** A fix as a phone's GPS gives it: with satellites, altitude and speed (the SDK drops bare ones as mocked). */
    private static Location gpsLocation(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setAltitude(20);
        l.setSpeed(8);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        l.setExtras(extras);
        return l;
    }

    /** Taps a view by touch events through the list (for child-click listeners). */
    static void touch(RecyclerView list, View child) {
        int[] at = new int[2];
        int[] listAt = new int[2];
        child.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + child.getWidth() / 2f;
        float y = at[1] - listAt[1] + child.getHeight() / 2f;
        event(list, MotionEvent.ACTION_DOWN, x, y);
        event(list, MotionEvent.ACTION_UP, x, y);
        Host.settle();
    }

    private static void event(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The texts under a view that are shown. */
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

    /** The topmost dialog the screen shows (one with an ok button), or null. */
    static Dialog dialog(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i)) == screen
                    && shown.get(i).findViewById(R.id.ok) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Context owner(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    static String dialogText(Dialog d) {
        return String.join(" ", texts(d.getWindow().getDecorView()));
    }

    /** The row (item view) of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        Host.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).stream().anyMatch(t -> t.contains(text))) {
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
                            && ((b_2) list.getChildViewHolder(row)).getChildClickViewIds().contains(R.id.dotDeailNameTV)) {
                        name[0] = t;
                        in[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        touch(in[0], name[0]);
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

    /** Installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    static void installCamera() throws Exception {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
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
        Intent capture = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no camera was started", capture);
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = providerFile(screen, out);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Shadows.shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        Host.settle();
    }

    /** The file behind a content URI of the app's FileProvider, as the camera writes it. */
    private static File providerFile(Context context, Uri uri) {
        String root = uri.getPathSegments().get(0);
        String rest = uri.getPath().substring(root.length() + 2);
        switch (root) {
            case "external": return new File(Environment.getExternalStorageDirectory(), rest);
            case "external_files": return new File(context.getExternalFilesDir(null), rest);
            case "external_cache": return new File(context.getExternalCacheDir(), rest);
            case "files": return new File(context.getFilesDir(), rest);
            default: return new File(context.getCacheDir(), rest);
        }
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
