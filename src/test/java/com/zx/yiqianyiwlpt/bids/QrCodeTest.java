/*
 * Robolectric tests for the QR code features: the driver's own code shown and saved by
 * ZXingActivity, and the CaptureActivity scanner recognising a driver id or a lock number. read
 * decodes whatever an ImageView shows with zxing core. showToCamera creates the preview surface
 * and hands the scanner's camera a synthetic NV21 frame with a QR code drawn in it. cameraPresent
 * grants the camera permission and registers a back camera, and must run before the scanner opens.
 * The scan tests then wait for CaptureActivity to finish and inspect the activity it started.
 */
package com.zx.yiqianyiwlpt.bids;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.ZXingActivity;
import com.zx.yiqianyiwlpt.ui.friendmanage.FriendDetailsActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.lock.BoundLockActivity;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    @Before
    public void server() throws Exception {
        Host.server();
        BidsTest.freshFileProvider();
    }

    /**
     * The text of the QR code the image view shows (and saves from its drawing cache, a JPEG),
     * read with zxing core.
     */
    static String read(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable; the cast throws otherwise and fails the test.
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // When the background is not a plain colour, black is used, matching what a JPEG saved
        // from the drawing cache shows behind transparent pixels.
        int background = view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : Color.BLACK;
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // An alpha below 0x80 (128) counts as an unset module. For example, 0x00FFFFFF becomes the
        // background colour, while 0xFF000000 stays black.
        for (int i = 0; i < pixels.length; i++) {
            // Unset modules are transparent: they show the view's background, black in a JPEG without one.
            pixels[i] = (pixels[i] >>> 24) < 0x80 ? background : pixels[i];
        }
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. decode throws
        // when no code is found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void myQrCodeShowsDriverIdAndSavesOnce() throws Exception {
        Activity index = Host.login("13912000201", "abc123");
        index.findViewById(R.id.personCenterRB).performClick();
        // settle lets the person centre page appear before its view is clicked.
        Host.settle();
        index.findViewById(R.id.myQRCodeIV).performClick();
        Activity qr = Host.follow();
        assertEquals(ZXingActivity.class, qr.getClass());
        String driverId = ApplicationInfo.getInstance().getDriverId();
        ImageView code = qr.findViewById(R.id.zxingIV);
        // The code must encode exactly the logged-in driver's id.
        assertEquals(driverId, read(code));
        assertEquals(ApplicationInfo.getInstance().getUserName(), ((TextView) qr.findViewById(R.id.nameTV)).getText().toString());

        // rightTV opens a dialog whose save item writes the picture to disk.
        qr.findViewById(R.id.rightTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveTV).performClick();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        // The expected path is the icon path plus "ZX/" plus the driver id and ".jpg". File.length
        // returns 0 for a missing file, so the check also fails when nothing was written.
        File saved = new File(FileUtil.getIconPath() + "ZX/" + driverId + ".jpg");
        assertTrue(saved.length() > 0);
        // The last broadcast must be a media-scanner request for the saved file.
        Intent scan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // A second save of the same code finds the file already there and toasts that the picture
        // exists, so the file is written only once.
        qr.findViewById(R.id.rightTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveTV).performClick();
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The camera's part: the preview surface appears, and the next preview frame (NV21, the
     * camera's default) shows the QR code of the text in the middle of a white picture.
     */
    static void showToCamera(Activity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Each callback registered on Robolectric's fake holder is told by hand that the surface
        // exists. This is what starts the scanner's camera preview.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera the scanner opened (Robolectric's ShadowCamera names only its id).
        Camera camera = org.robolectric.util.ReflectionHelpers.getField(
                com.zx.yiqianyiwlpt.zxing.camera.CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // The code side is half the shorter preview side. For a 640×480 preview size, q = 240; if
        // the matrix comes out 240 wide, the code is placed at left (640−240)/2 = 200 and top
        // (480−240)/2 = 120.
        int q = Math.min(w, h) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, q, q);
        // NV21 holds w·h luma bytes followed by w·h/2 interleaved chroma bytes. For 640×480 that
        // is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma 0xff makes the picture white, and chroma 0x80 is neutral, so the frame has no
        // colour.
        java.util.Arrays.fill(frame, 0, w * h, (byte) 0xff);
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
        int left = (w - matrix.getWidth()) / 2;
        int top = (h - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Only the luma of dark modules is set to 0 (black); chroma stays neutral.
                    frame[(top + y) * w + left + x] = 0;
                }
            }
        }
        // settle lets the scanner register its preview callback before the frame is delivered.
        Host.settle();
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Grants CAMERA and registers camera id 0 as back-facing, so the scanner finds a camera to
     * open.
     */
    static void cameraPresent() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void scanningDriverCodeOpensFriendDetails() throws Exception {
        cameraPresent();
        // The scanned text is the driver id of another seeded user, read from the server's account
        // data.
        String friend = Host.server().account.userByPhone("13800000001").get("driverId").getAsString();
        Activity index = Host.login("13912000202", "abc123");
        index.findViewById(R.id.scanningIV).performClick();
        Activity capture = Host.follow();
        assertEquals(CaptureActivity.class, capture.getClass());
        showToCamera(capture, friend);
        // Decoding happens outside the test's own steps, so the test polls until the scanner
        // finishes itself.
        Host.waitFor(capture::isFinishing);
        Intent next = Shadows.shadowOf(capture).getNextStartedActivity();
        assertEquals(FriendDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend, next.getStringExtra("driverId"));
    }

    @Test
    public void scanningLockCodeFromMyCarsOpensLockBinding() throws Exception {
        cameraPresent();
        Activity index = Host.login("13912000203", "abc123");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.myCarTV).performClick();
        Activity cars = Host.follow();
        RecyclerView list = BidsTest.laidOut(cars.findViewById(R.id.recyclerView));
        String vehicleId = null;
        // The loop stops at the first row whose lock text equals the electric-lock title and taps
        // it. vehicleId only marks that a row was found.
        for (int i = 0; i < list.getAdapter().getItemCount() && vehicleId == null; i++) {
            TextView lock = BidsTest.row(list, i).findViewById(R.id.lockTV);
            if (lock.getText().toString().equals(cars.getString(R.string.electric_lock_title))) {
                lock.performClick();
                vehicleId = "found";
            }
        }
        // The dialog's second button, "scan", opens the scanner.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // The intent is peeked, so follow can still open the scanner while its vehicle_Id stays
        // available for the final comparison.
        Intent start = Shadows.shadowOf(cars).peekNextStartedActivity();
        Activity capture = Host.follow();
        assertEquals(CaptureActivity.class, capture.getClass());
        showToCamera(capture, "LK80077");
        Host.waitFor(capture::isFinishing);
        Intent next = Shadows.shadowOf(capture).getNextStartedActivity();
        assertEquals(BoundLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LK80077", next.getStringExtra("electric_lock_num"));
        // The vehicle id must pass through the scanner unchanged to the binding screen.
        assertEquals(start.getStringExtra("vehicle_Id"), next.getStringExtra("vehicle_Id"));
        assertTrue(next.getBooleanExtra("scan_electric_lock_page", false));
    }
}
