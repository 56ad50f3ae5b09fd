/*
 * Keeps one process-wide scanning camera: init makes the single instance from the application
 * context, and get returns it, or null before init. openDriver opens the camera, picks the
 * supported preview size nearest the screen and turns the on-screen preview in portrait;
 * startPreview and stopPreview set the previewing flag, and frame and focus requests are ignored
 * while it is false. Each requestPreviewFrame or requestAutoFocus stores one handler and message
 * code, and the matching callback posts a single message to it and clears the handler, so one
 * request brings at most one reply. buildLuminanceSource turns a portrait frame upright and crops
 * it to the framing square that getFramingRect computes once and keeps until closeDriver.
 */
package com.zx.yiqianyiwlpt.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码相机管理：打开/关闭相机、预览、按需取一帧预览图和自动对焦，并给出取景框位置。
 * One instance per process, made by init and fetched by get. In portrait the preview is turned
 * 90 degrees, and the frames handed to the decoder are turned the same way.
 */
public final class CameraManager {
    /**
     * 自动对焦间隔
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /**
     * Bounds for the side of the framing square, in screen pixels.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 720;

    /**
     * The single instance; set by the first init call only.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /**
     * Preview size chosen in openDriver, as the sensor reports it; sent as width (arg1) and height
     * (arg2) with every frame.
     */
    private Point cameraResolution;
    /**
     * Cached framing square in screen pixels; null until the first getFramingRect and again after
     * closeDriver.
     */
    private Rect framingRect;
    /**
     * True between startPreview and stopPreview or closeDriver.
     */
    private boolean previewing;
    /**
     * Receiver of the next requested frame; null when no frame is pending.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && cameraResolution != null) {
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Cleared so one request gives one message; the next frame needs another
                // requestPreviewFrame.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            if (handler != null) {
                // The next focus is asked for a moment later, so focusing runs continuously.
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                // Cleared so a callback without a new request posts nothing; stopPreview also
                // clears it, which ends the focus loop.
                autoFocusHandler = null;
            }
        }
    };

    /**
     * Later calls are ignored, whatever context they pass; only the application context is kept.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开相机并把预览显示到 holder
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing when a camera is already open, so a second holder is not attached.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // The chosen size is kept in cameraResolution, which frame messages and
            // buildLuminanceSource depend on.
            cameraResolution = choosePreviewSize(parameters);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            // This turns only what is shown; frame bytes stay in sensor orientation, so
            // buildLuminanceSource turns them itself.
            if (isPortrait()) {
                camera.setDisplayOrientation(90);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            // Dropping the cached square makes the next open recompute it from the screen metrics
            // of that moment.
            framingRect = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // Pending receivers are dropped so callbacks arriving after the stop post no messages.
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 取一帧预览图，送到 handler 的 message（arg1 宽，arg2 高，obj 数据）
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Outside preview the request is dropped and the caller gets no message at all.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 自动对焦，完成后隔一会儿送到 handler 的 message
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // Cameras without auto focus throw here; scanning goes on unfocused.
                autoFocusHandler = null;
            }
        }
    }

    /**
     * 屏幕上的取景框：居中的正方形，边长为屏幕短边的 5/8
     */
    public Rect getFramingRect() {
        // Worked example: a 1080x1920 screen gives 1080*5/8 = 675, within 240..720, so left =
        // (1080-675)/2 = 202 and top = (1920-675)/2 = 622.
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            // A small screen such as 320x480 gives 200, which is raised to 240; a large one is
            // capped at 720.
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 把预览帧中取景框内的部分做成解码用的亮度图
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (isPortrait()) {
            // The sensor delivers landscape frames; turn the luminance plane 90 degrees clockwise
            // so it matches what the user sees.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixel (x, y) lands in row x, column height-1-y of an image that is
                    // height pixels wide; with width 4 and height 2, pixel (0, 0) goes to index 1.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        // The frame is on screen; scale it into the frame's pixels.
        int left = frame.left * width / metrics.widthPixels;
        int right = frame.right * width / metrics.widthPixels;
        int top = frame.top * height / metrics.heightPixels;
        int bottom = frame.bottom * height / metrics.heightPixels;
        // The clamps keep the crop inside the frame and at least one pixel wide and tall, because
        // PlanarYUVLuminanceSource throws when the crop does not fit the data.
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(width, Math.max(left + 1, right));
        bottom = Math.min(height, Math.max(top + 1, bottom));
        // The final false means no horizontal mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    private boolean isPortrait() {
        // Read on every call, so the current orientation decides both the display turn and the
        // frame turn.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The supported preview size closest to the screen (in landscape terms).
     */
    private Point choosePreviewSize(Camera.Parameters parameters) {
        // Scores each supported size by |width - long side| + |height - short side| and keeps the
        // first lowest score; a 1920x1080 screen picks 1920x1080 (score 0) over 1280x720 (score
        // 1000).
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        // Fallback when the list is null or empty: the current preview size, or the screen size if
        // there is none.
        Point best = current == null ? new Point(screenLong, screenShort) : new Point(current.width, current.height);
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                long diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Point(size.width, size.height);
                }
            }
        }
        return best;
    }
}
