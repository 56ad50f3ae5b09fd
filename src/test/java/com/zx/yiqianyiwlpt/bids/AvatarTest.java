/*
 * Changes the user's avatar. The test goes from the main screen's icon to PersonImageActivity,
 * chooses the camera there, and uses ExceptionsTest.shoot to write a 1200x900 JPEG. That opens the
 * crop screen CutPicActivity. The crop's result is handed back to the person screen by hand, which
 * triggers the upload and a success toast. The test finishes by comparing the picture URL on the
 * server's user record with the one the app keeps.
 */
package com.zx.yiqianyiwlpt.bids;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.PersonImageActivity;
import com.zx.yiqianyiwlpt.ui.picture.CutPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    @Before
    public void server() throws Exception {
        Host.server();
        // The FileProvider cache is cleared so content Uris resolve to this test's folders.
        BidsTest.freshFileProvider();
    }

    @Test
    public void changeAvatarWithCameraAndCrop() throws Exception {
        // Registers a camera app and grants the permissions before the tap, so the capture intent
        // has an app to resolve to.
        ExceptionsTest.cameraApp();
        Activity index = Host.login("13912000301", "abc123");
        index.findViewById(R.id.icon).performClick();
        Activity person = Host.follow();
        assertEquals(PersonImageActivity.class, person.getClass());
        person.findViewById(R.id.rightTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.capturePicTV).performClick();
        ExceptionsTest.shoot(person);

        // Peeking leaves the crop request queued, so Host.follow below still starts the crop
        // screen, and its intent is kept to deliver the result later.
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(person).peekNextStartedActivityForResult();
        Activity cut = Host.follow();
        assertEquals(CutPicActivity.class, cut.getClass());
        // The 4:3 photo keeps its shape: both axes take one scale.
        float[] m = new float[9];
        ((android.widget.ImageView) cut.findViewById(R.id.cutPicView)).getImageMatrix().getValues(m);
        // A 1200x900 photo displayed with equal X and Y scale keeps its 4:3 shape; 0.0001 absorbs
        // float rounding.
        assertEquals(m[android.graphics.Matrix.MSCALE_X], m[android.graphics.Matrix.MSCALE_Y], 0.0001f);
        cut.findViewById(R.id.confirm).performClick();
        assertTrue(cut.isFinishing());
        // Resetting here means the wait below ends only on a toast shown after the result arrives.
        ShadowToast.reset();
        // Delivers the crop screen's result code and intent to the person screen under the request
        // intent it started the crop with, as onActivityResult would receive them.
        Shadows.shadowOf(person).receiveResult(crop.intent, Shadows.shadowOf(cut).getResultCode(),
                Shadows.shadowOf(cut).getResultIntent());

        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片更改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(person.isFinishing());
        JsonObject user = Host.server().account.userByPhone("13912000301");
        // The server record holds the uploaded picture's URL, and the app must have stored the
        // same URL as the user's picture.
        String url = user.get("headImgPicFullUrl").getAsString();
        assertEquals(url, ApplicationInfo.getInstance().getUserPicture());
        assertTrue(url, url.endsWith(".jpg"));
    }
}
