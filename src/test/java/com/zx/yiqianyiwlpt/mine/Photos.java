package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import android.content.Context;
import android.os.Environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The phone's camera for the photo slots of the mine screens (test side). */
final class Photos {
    private Photos() {
    }

    /** Grants camera and storage and installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    static void installCamera() {
        // FileProvider keeps the roots it resolved in a static cache; each test has new directories.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            pm.addIntentFilterForActivity(camera, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the camera for the capture the activity just started: writes a photo to its output and returns RESULT_OK. */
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

    /**
     * The file behind a content URI of the app's FileProvider (res/xml/file_paths), as the camera
     * writes it. (Robolectric's ParcelFileDescriptor cannot close on this JDK, so the file is
     * written directly.)
     */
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
}
