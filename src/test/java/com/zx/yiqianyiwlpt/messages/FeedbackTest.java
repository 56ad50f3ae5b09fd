/*
 * Robolectric tests open the feedback screen from the main screen's "mine" tab, submit it, and
 * check what Host.server() recorded for the user. One test picks the second type from the type
 * dialog, fills the contact number and text, adds a camera photo, and checks the sent type,
 * number, text and single image. The other shows that blank text stops the submit with a toast and
 * records nothing.
 */
package com.zx.yiqianyiwlpt.messages;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.feedback.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback with a type, a contact number, the text and a photo. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Logs in and opens feedback from the "mine" tab. */
    static Activity feedback(String phone) throws Exception {
        Activity index = Host.login(phone, "abc123");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.feedbackTV).performClick();
        // Host.follow() returns the activity that the feedbackTV tap started, and the assertion
        // fails unless it is FeedBackActivity.
        Activity feedback = Host.follow();
        assertEquals(FeedBackActivity.class, feedback.getClass());
        return feedback;
    }

    @Test
    public void feedbackWithTypeNumberAndPhotoIsSent() throws Exception {
        // Phone.installCamera() runs before the screen opens, because the photo step below takes
        // its picture through Phone.takePhoto.
        Phone.installCamera();
        Activity feedback = feedback("13916000101");

        feedback.findViewById(R.id.typeRL).performClick();
        Host.settle();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView typeList = (RecyclerView) types.findViewById(R.id.listRV);
        // The type list fills after the dialog opens, so the test waits for at least two rows
        // before tapping row 1. That row's type is sent as feedbackType "2".
        Host.waitFor(() -> typeList.getChildCount() > 1);
        typeList.getChildAt(1).findViewById(R.id.textTV).performClick();
        assertEquals("货物丢失", ((TextView) feedback.findViewById(R.id.typeTV)).getText().toString());

        ((EditText) feedback.findViewById(R.id.numET)).setText("13916000199");
        ((EditText) feedback.findViewById(R.id.remarkET)).setText("接单页面加载太慢");

        RecyclerView photos = (RecyclerView) feedback.findViewById(R.id.id_recyclerview_horizontal);
        // The photo strip starts with a single row, which is tapped to open the capture dialog.
        // After the upload toast, the adapter holds two items: the photo and the row.
        Host.waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.imageIV1).performClick();
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.capturePicTV).performClick();
        Phone.takePhoto(feedback);
        Host.waitFor(() -> feedback.getString(R.string.personal_photo_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        Host.waitFor(() -> photos.getAdapter().getItemCount() == 2);

        feedback.findViewById(R.id.submitTV).performClick();
        Host.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        JsonObject user = Host.server().account.userByPhone("13916000101");
        List<JsonObject> sent = Host.server().messages.feedbackOf(user);
        assertEquals(1, sent.size());
        assertEquals("接单页面加载太慢", sent.get(0).get("feedbackContent").getAsString());
        assertEquals("2", sent.get(0).get("feedbackType").getAsString());
        assertEquals("13916000199", sent.get(0).get("contactNumber").getAsString());
        assertEquals(1, sent.get(0).getAsJsonArray("imagesArray").size());
    }

    @Test
    public void blankContentIsNotSent() throws Exception {
        Activity feedback = feedback("13916000102");
        ((EditText) feedback.findViewById(R.id.numET)).setText("13916000199");
        ((EditText) feedback.findViewById(R.id.remarkET)).setText("   ");
        feedback.findViewById(R.id.submitTV).performClick();
        Host.settle();
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.server().messages.feedbackOf(Host.server().account.userByPhone("13916000102")).size());
    }
}
