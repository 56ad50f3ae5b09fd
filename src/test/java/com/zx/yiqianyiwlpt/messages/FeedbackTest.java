package com.zx.yiqianyiwlpt.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.feedback.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 16, job 2: feedback with a type, a contact number, the text and a photo. */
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
        Activity feedback = Host.follow();
        assertEquals(FeedBackActivity.class, feedback.getClass());
        return feedback;
    }

    /** Grants camera and storage and installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    static void installCamera() throws Exception {
        // FileProvider keeps the roots it resolved in a static cache; each test has new directories.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
    }

    /** Plays the camera for the capture the activity started: writes a photo to its output, RESULT_OK. */
    static void takePhoto(Activity activity) throws Exception {
        Intent capture = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no camera was started", capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream os = new FileOutputStream(providerFile(activity, out))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The file behind a content URI of the app's FileProvider (res/xml/file_paths). */
    private static File providerFile(Context context, Uri uri) {
        String root = uri.getPathSegments().get(0);
        String rest = uri.getPath().substring(root.length() + 2);
        File base;
        switch (root) {
            case "external": base = Environment.getExternalStorageDirectory(); break;
            case "external_files": base = context.getExternalFilesDir(null); break;
            case "external_cache": base = context.getExternalCacheDir(); break;
            case "files": base = context.getFilesDir(); break;
            default: base = context.getCacheDir(); break;
        }
        File file = new File(base, rest);
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void feedbackWithTypeNumberAndPhotoIsSent() throws Exception {
        installCamera();
        Activity feedback = feedback("13916000101");

        feedback.findViewById(R.id.typeRL).performClick();
        Host.settle();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView typeList = (RecyclerView) types.findViewById(R.id.listRV);
        Host.waitFor(() -> typeList.getChildCount() > 1);
        typeList.getChildAt(1).findViewById(R.id.textTV).performClick();
        assertEquals("货物丢失", ((TextView) feedback.findViewById(R.id.typeTV)).getText().toString());

        ((EditText) feedback.findViewById(R.id.numET)).setText("13916000199");
        ((EditText) feedback.findViewById(R.id.remarkET)).setText("接单页面加载太慢");

        RecyclerView photos = (RecyclerView) feedback.findViewById(R.id.id_recyclerview_horizontal);
        Host.waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.imageIV1).performClick();
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.capturePicTV).performClick();
        takePhoto(feedback);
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
