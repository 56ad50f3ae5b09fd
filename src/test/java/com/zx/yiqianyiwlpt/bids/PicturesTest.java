/*
 * Robolectric tests for the app's picture viewers. They cover an exception report's photo opened
 * full size from the exception detail grid, the refusal of an empty link by both viewers, and the
 * photo preview's delete action, which hands back the photo's slot index as an activity result.
 * Each test drives the screens through Host helpers (login, follow to the next started activity,
 * poll until a condition holds) and through BidsTest and ExceptionsTest helpers that lay out lists
 * and tap rows.
 */
package com.zx.yiqianyiwlpt.bids;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.EditPicActivity;
import com.zx.yiqianyiwlpt.ui.picture.SpaceImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * Runs before every test, so each test starts with the server up and a fresh file provider.
     * The report photo test takes its photo through that provider.
     */
    @Before
    public void server() throws Exception {
        Host.server();
        BidsTest.freshFileProvider();
    }

    @Test
    public void exceptionPictureOpensFullSizeAndTapCloses() throws Exception {
        Activity index = Host.login("13912000401", "abc123");
        index.findViewById(R.id.exceptionManageRL).performClick();
        Activity manage = Host.follow();
        // The seeded report in hand is on the second tab.
        manage.findViewById(R.id.rl_guid2).performClick();
        // The list is laid out first so that row 0 exists as a child view before it is tapped.
        RecyclerView list = BidsTest.laidOut(manage.findViewById(R.id.recyclerView));
        ExceptionsTest.tap(list, BidsTest.row(list, 0).findViewById(R.id.itemLL));
        Activity detail = Host.follow();
        GridView grid = detail.findViewById(R.id.exceptGV);
        // The detail screen fills its grid asynchronously. Waiting for an adapter with exactly one
        // item makes sure the single seeded picture is there before getView is called.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // getView with a null convertView builds a new item view that carries the click listener
        // which opens the full-size viewer.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageIV1).performClick();
        Activity full = Host.follow();
        assertEquals(SpaceImageDetailActivity.class, full.getClass());
        String url = full.getIntent().getStringExtra("pictureUrl");
        // The url is the assertion message, so a failure shows the link that was actually passed.
        assertTrue(url, url.endsWith("/files/exception_1.jpg"));
        ImageView picture = full.findViewById(R.id.imageview);
        // The "_big" picture is missing at the server, so the plain one is shown.
        // Picasso hands its results over in timed batches, so the clock runs while waiting.
        Host.waitFor(() -> {
            Host.runClock(250);
            return picture.getDrawable() != null;
        });
        // A tap on the shown picture finishes the viewer.
        picture.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void viewersRefuseBlankLink() {
        // Both viewers get an empty link extra. Each must finish at once and toast the same
        // "invalid link" text.
        Intent blank = new Intent(RuntimeEnvironment.getApplication(), SpaceImageDetailActivity.class);
        blank.putExtra("pictureUrl", "");
        Activity full = Host.open(blank);
        assertTrue(full.isFinishing());
        assertEquals("链接无效!", ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes the second assertion read the toast from the preview, not the
        // one left by the first viewer.
        ShadowToast.reset();
        // The class name is written out in full because another EditPicActivity, from the
        // exceptionmanage package, is imported.
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), com.zx.yiqianyiwlpt.ui.EditPicActivity.class);
        preview.putExtra("imageUrl", "");
        preview.putExtra("indexPic", 1);
        Activity edit = Host.open(preview);
        assertTrue(edit.isFinishing());
        assertEquals("链接无效!", ShadowToast.getTextOfLatestToast());
    }

    /** The certification photo preview (as DriverCertificationActivity opens it): delete hands back the slot. */
    @Test
    public void certificationPhotoPreviewDeleteReturnsItsIndex() throws Exception {
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), com.zx.yiqianyiwlpt.ui.EditPicActivity.class);
        preview.putExtra("imageUrl", Host.server().root() + "/files/license_1.jpg");
        preview.putExtra("indexPic", 2);
        Activity edit = Host.open(preview);
        // The preview dims its window to half opacity; 0.001 is the tolerance for the float
        // comparison.
        assertEquals(0.5f, edit.getWindow().getAttributes().alpha, 0.001f);
        edit.findViewById(R.id.deleteLL).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        // The default of -1 makes a missing extra fail, not match.
        assertEquals(2, Shadows.shadowOf(edit).getResultIntent().getIntExtra("indexPic", -1));
    }

    @Test
    public void reportPhotoPreviewDeleteFreesTheSlot() throws Exception {
        Activity report = ExceptionsTest.openReport("13912000402");
        ExceptionsTest.takePhoto(report);
        RecyclerView slots = BidsTest.laidOut(report.findViewById(R.id.id_recyclerview_horizontal));
        // After one photo is taken, the horizontal list holds two items.
        assertEquals(2, slots.getAdapter().getItemCount());
        // The slot opens the preview once Picasso has shown the photo in it.
        ImageView photo = BidsTest.row(slots, 0).findViewById(R.id.imageIV1);
        Host.waitFor(() -> photo.getDrawable() != null);
        photo.performClick();
        // The request is peeked before follow consumes it, because receiveResult later needs the
        // original intent to route the result back to the report screen.
        ShadowActivity.IntentForResult preview = Shadows.shadowOf(report).peekNextStartedActivityForResult();
        Activity edit = Host.follow();
        assertEquals(EditPicActivity.class, edit.getClass());
        edit.findViewById(R.id.deleteLL).performClick();
        assertTrue(edit.isFinishing());
        Intent result = Shadows.shadowOf(edit).getResultIntent();
        assertEquals(0, result.getIntExtra("indexPic", -1));
        // Feeding the preview's result code and intent back to the report plays the return from
        // the preview. The list then drops from two items to one.
        Shadows.shadowOf(report).receiveResult(preview.intent, Shadows.shadowOf(edit).getResultCode(), result);
        assertEquals(1, BidsTest.laidOut(report.findViewById(R.id.id_recyclerview_horizontal)).getAdapter().getItemCount());
    }
}
