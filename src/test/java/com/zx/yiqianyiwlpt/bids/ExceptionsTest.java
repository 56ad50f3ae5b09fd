/*
 * Tests exception reports. It files a report with photos from a waiting order, checks a
 * reimbursement whose fields are validated in order, searches reports, and loads exception types
 * from the server when the local table lacks them. It also refreshes the report list by pulling.
 * Helpers reach the report screen through login and the waiting-order list, and pick entries from
 * list dialogs by their text. They also act as the camera app by writing a JPEG to the Uri the
 * screen asked for and returning RESULT_OK. openReport keeps the main screen in a static field so
 * backToMain can return to it once the queue of started activities is drained.
 */
package com.zx.yiqianyiwlpt.bids;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionBackActivity;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionManageActivity;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {
    @Before
    public void server() throws Exception {
        Host.server();
        BidsTest.freshFileProvider();
    }

    /** A tap (down and up) on the view, as a finger gives it, sent through the list that holds it. */
    static void tap(RecyclerView list, View child) {
        // The child's bounds start in its own coordinates and are moved into the list's. For
        // example, a 200x100 child sitting 300 px down gives a centre of (100, 350), so the touch
        // lands on that child.
        android.graphics.Rect r = new android.graphics.Rect(0, 0, child.getWidth(), child.getHeight());
        list.offsetDescendantRectToMyCoords(child, r);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart; the events go to the list, not the child, as
        // a finger's would.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    /** The main screen the last report screen was reached from. */
    static Activity mainScreen;

    /** Back on the main screen (the screens started on the way are done with). */
    static Activity backToMain() {
        // Each call takes one started intent off the queue; draining it means the next Host.follow
        // sees only activities started after this point.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop them
        }
        return mainScreen;
    }

    /** The report screen, opened from the first waiting order's "exception feedback". */
    static Activity openReport(String phone) throws Exception {
        Activity index = Host.login(phone, "abc123");
        // Each openReport overwrites this field, so backToMain returns the screen from the latest
        // login.
        mainScreen = index;
        index.findViewById(R.id.waitTaskRL).performClick();
        Activity orders = Host.follow();
        // The order list is searched for from the window's decor view instead of by id.
        RecyclerView list = BidsTest.laidOut(orders.getWindow().getDecorView());
        BidsTest.row(list, 0).findViewById(R.id.exceptionFeedTV).performClick();
        Activity report = Host.follow();
        assertEquals(ExceptionBackActivity.class, report.getClass());
        return report;
    }

    /** Picks the entry from the list dialog the field opens. */
    static void choose(Activity activity, int field, String name) {
        activity.findViewById(field).performClick();
        pick(ShadowDialog.getLatestDialog(), name);
    }

    static void pick(Dialog dialog, String name) {
        // Checks every row's textTV for an exact match and clicks that text view itself. The first
        // match wins, and an AssertionError is thrown when no row matches.
        RecyclerView list = BidsTest.laidOut(dialog.findViewById(R.id.listRV));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = BidsTest.row(list, i);
            TextView text = row.findViewById(R.id.textTV);
            if (name.equals(text.getText().toString())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** A camera app is on the phone and the app may use it. */
    static void cameraApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the camera and storage permissions, and registers one activity that answers
        // ACTION_IMAGE_CAPTURE intents so the package manager resolves them.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app's part: it writes a JPEG where the screen asked it to and returns. */
    static void shoot(Activity screen) throws Exception {
        // Taking the capture request off the queue means a later Host.follow gets the screen
        // started after the photo, such as the crop screen in AvatarTest.
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 1200x900 picture has a 4:3 shape, which AvatarTest's crop check relies on.
        Bitmap picture = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The content Uri names the file the app keeps in its picture folder.
        try (OutputStream os = new java.io.FileOutputStream(FileUtil.getIconPath() + out.getLastPathSegment())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // No data intent is returned: the picture is already in the file named by EXTRA_OUTPUT.
        Shadows.shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    /** Takes a photo for the next free slot; it is uploaded at once. */
    static void takePhoto(Activity report) throws Exception {
        cameraApp();
        RecyclerView slots = BidsTest.laidOut(report.findViewById(R.id.id_recyclerview_horizontal));
        // The last slot of the horizontal list is the free one that adds a photo.
        BidsTest.row(slots, slots.getAdapter().getItemCount() - 1).findViewById(R.id.imageIV1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.capturePicTV).performClick();
        shoot(report);
        // The wait ends on the upload success toast, and the reset keeps that toast from ending
        // the next wait.
        Host.waitFor(() -> report.getString(R.string.personal_photo_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void reportExceptionWithPhotoThenSeeItInList() throws Exception {
        Activity report = openReport("13912000101");
        report.findViewById(R.id.submitTV).performClick();
        assertEquals("请选择异常类型", Host.toast());
        choose(report, R.id.typeRL, "车辆故障");
        // Submitting is checked in order: the type first, then the remark.
        report.findViewById(R.id.submitTV).performClick();
        assertEquals("请输入备注！", Host.toast());
        ((EditText) report.findViewById(R.id.remarkET)).setText("左后轮爆胎");
        takePhoto(report);
        // Two photos are taken, which is why the detail grid below must hold 2 items.
        takePhoto(report);
        report.findViewById(R.id.submitTV).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("反馈成功", Host.toast());
        assertTrue(report.isFinishing());

        Activity index = backToMain();
        index.findViewById(R.id.exceptionManageRL).performClick();
        Activity manage = Host.follow();
        assertEquals(ExceptionManageActivity.class, manage.getClass());
        RecyclerView list = BidsTest.laidOut(manage.findViewById(R.id.recyclerView));
        assertTrue(BidsTest.rowTexts(list, 0), BidsTest.rowTexts(list, 0).contains("左后轮爆胎"));
        String num = BidsTest.rowTexts(list, 0).split("\\|")[0];
        // The row's item view is reached through touch events on the list, not performClick.
        tap(list, BidsTest.row(list, 0).findViewById(R.id.itemLL));
        Activity detail = Host.follow();
        Host.waitFor(() -> Host.visibleTexts(detail).contains("车辆故障"));
        assertTrue(Host.visibleTexts(detail).toString(), Host.visibleTexts(detail).toString().contains("左后轮爆胎"));
        // The photos reached the report; a grid cell reused for the second shows and opens the second.
        android.widget.ListAdapter photos = ((android.widget.GridView) detail.findViewById(R.id.exceptGV)).getAdapter();
        assertEquals(2, photos.getCount());
        // Cell 0 is passed as the recycled view for position 1, so clicking it must open the
        // second photo's URL, not the first.
        View cell = photos.getView(1, photos.getView(0, null, null), null);
        cell.findViewById(R.id.imageIV1).performClick();
        assertEquals(photos.getItem(1), Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("pictureUrl"));
    }

    @Test
    public void reimbursementChecksEachFieldInOrderAndShowsAsFeeRow() throws Exception {
        Activity report = openReport("13912000102");
        choose(report, R.id.typeRL, "费用报销");
        report.findViewById(R.id.submitTV).performClick();
        assertEquals("请选择运单", Host.toast());

        report.findViewById(R.id.orderNumRL).performClick();
        // Peeking keeps the pick request queued, so Host.follow still starts the waybill list; its
        // intent is kept for returning the result.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(report).peekNextStartedActivityForResult();
        Activity waybills = Host.follow();
        RecyclerView list = BidsTest.laidOut(waybills.findViewById(R.id.recyclerView));
        tap(list, BidsTest.row(list, 0).findViewById(R.id.selTV));
        assertTrue(waybills.isFinishing());
        // The waybill list's result code and intent are handed to the report screen by hand under
        // the original request intent.
        Shadows.shadowOf(report).receiveResult(pick.intent, Shadows.shadowOf(waybills).getResultCode(),
                Shadows.shadowOf(waybills).getResultIntent());

        report.findViewById(R.id.submitTV).performClick();
        assertEquals("请输入报销金额", Host.toast());
        // The amount is whole yuan: the field does not take the point.
        Host.keyIn(report.findViewById(R.id.feeAmountET), "25.");
        report.findViewById(R.id.submitTV).performClick();
        // Once the amount is accepted, the fee type is the next field checked.
        assertEquals("请选择报销类型", Host.toast());
        choose(report, R.id.feeTypeRL, "过路费");
        report.findViewById(R.id.submitTV).performClick();
        Host.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));

        // In the list a reimbursement shows its fee layout (amount and fee type), as the detail does.
        Activity index = backToMain();
        index.findViewById(R.id.exceptionManageRL).performClick();
        Activity manage = Host.follow();
        RecyclerView rows = BidsTest.laidOut(manage.findViewById(R.id.recyclerView));
        View row = BidsTest.row(rows, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feeExceptionLL).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.baseExceptionLL).getVisibility());
        assertEquals("过路费", ((TextView) row.findViewById(R.id.feeFeeTypeNameTV)).getText().toString());
        // 25 yuan went to the server as 2500 fen and comes back in yuan.
        assertEquals("25", ((TextView) row.findViewById(R.id.feeFeeAmountTV)).getText().toString());
    }

    @Test
    public void searchExceptionsIgnoresBlankAndFindsByKeyword() throws Exception {
        Activity index = Host.login("13912000103", "abc123");
        index.findViewById(R.id.exceptionManageRL).performClick();
        Activity manage = Host.follow();
        manage.findViewById(R.id.rightTV).performClick();
        Activity search = Host.follow();
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.searchET)).setText("  ");
        search.findViewById(R.id.searchIV).performClick();
        Host.settle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.searchET)).setText("爆胎");
        search.findViewById(R.id.searchIV).performClick();
        // A real keyword fills the list, and exactly one report matches.
        RecyclerView list = BidsTest.laidOut(search.findViewById(R.id.recyclerView));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(BidsTest.rowTexts(list, 0), BidsTest.rowTexts(list, 0).contains("YC800001"));
        tap(list, BidsTest.row(list, 0).findViewById(R.id.itemLL));
        Activity detail = Host.follow();
        Host.waitFor(() -> Host.visibleTexts(detail).toString().contains("途中轮胎爆胎"));
    }

    @Test
    public void typeListComesFromServerWhenDeviceHasNone() throws Exception {
        Activity report = openReport("13912000104");
        // Removes the rows with CODE_TYPE "1" from the app's local SysStaticData.db before the
        // tap, so the type list has to come from the server.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                report.getFilesDir() + "/SysStaticData.db", null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        db.delete("sys_static_data", "CODE_TYPE = ?", new String[]{"1"});
        db.close();
        report.findViewById(R.id.typeRL).performClick();
        // The dialog appears only after the server's reply, so the wait needs both the dialog and
        // its list view.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listRV) != null);
        pick(ShadowDialog.getLatestDialog(), "客户拒收");
        assertEquals("客户拒收", ((TextView) report.findViewById(R.id.typeTV)).getText().toString());
    }

    @Test
    public void pullDownShowsReportsHandledMeanwhileAndPullUpSaysNoMore() throws Exception {
        Activity index = Host.login("13912000105", "abc123");
        index.findViewById(R.id.exceptionManageRL).performClick();
        Activity manage = Host.follow();
        // rl_guid2 switches to the second tab, which holds one report at first.
        manage.findViewById(R.id.rl_guid2).performClick();
        RecyclerView list = BidsTest.laidOut(manage.findViewById(R.id.recyclerView));
        assertEquals(1, list.getAdapter().getItemCount());
        JsonObject user = Host.server().account.userByPhone("13912000105");
        // The server handles report YC800002 while the screen still shows the old list, so only a
        // reload can show it.
        Host.server().bids.handleException(user, "YC800002", "1", "重新核对");

        // A downward pull of 600 px from the top reloads the tab; the wait ends when the handled
        // report has joined it.
        BidsTest.pull(manage.findViewById(R.id.main_pull_refresh_view), 600);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list is laid out again after reloading, so its size is set before the upward pull.
        BidsTest.laidOut(list);
        ShadowToast.reset();
        BidsTest.pull(manage.findViewById(R.id.main_pull_refresh_view), -600);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An upward pull at the end of the list finds no further page and shows this toast.
        assertEquals("没有数据了！", Host.toast());
    }
}
