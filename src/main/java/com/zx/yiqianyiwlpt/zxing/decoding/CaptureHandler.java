/*
 * Runs a decode loop between the main thread and a private decoding thread. The constructor starts
 * that thread and the preview, then asks for a frame addressed to the thread's handler; the thread
 * crops the frame through CameraManager, runs zxing on it and answers DECODE_SUCCEEDED with the
 * result, keeping a thumbnail, or DECODE_FAILED, which asks for the next frame. AUTO_FOCUS replies
 * keep focus going while the state is PREVIEW. After a success no further frame is requested here;
 * quit stops the preview, ends the thread and drops replies still queued.
 */
package com.zx.yiqianyiwlpt.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zx.yiqianyiwlpt.zxing.CaptureActivity;
import com.zx.yiqianyiwlpt.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Drives a scan on the main thread: starts the preview, feeds one preview frame at a time to a
 * decoding thread, keeps the camera focusing, and hands a decoded barcode to the activity.
 * A frame that holds no barcode is answered by asking for the next one.
 */
public final class CaptureHandler extends Handler {
    /**
     * Message codes shared by both handlers: DECODE and QUIT go to the decoding thread, the rest
     * come back here.
     */
    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int QUIT = 5;

    /**
     * PREVIEW while frames are decoded, SUCCESS at start and after a result, DONE after quit.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so activity callbacks run on the UI thread whichever thread
        // builds this object.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        // The thread must be running before getHandler is called, since getHandler waits for run
        // to make the handler.
        decodeThread.start();
        // Starting at SUCCESS lets restartPreviewAndDecode pass its check.
        state = State.SUCCESS;
        // Must come before the first requests, which CameraManager ignores unless the preview is
        // running.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focusing continues only while scanning.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // The decoding thread stores the thumbnail before sending this message, so the
                // take here finds it and clears it.
                activity.handleDecode((Result) message.obj, decodeThread.takeBarcodeBitmap());
                break;
            case DECODE_FAILED:
                // A frame without a barcode leads straight to a request for the next frame.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * 停止扫码：停预览，结束解码线程
     */
    public void quit() {
        // Set first so AUTO_FOCUS messages handled from now on no longer request focus.
        state = State.DONE;
        CameraManager.get().stopPreview();
        // Blocks until the decoding thread has made its handler; null only if the wait was
        // interrupted.
        Handler decodeHandler = decodeThread.getHandler();
        if (decodeHandler != null) {
            Message.obtain(decodeHandler, QUIT).sendToTarget();
        }
        try {
            // Waits at most 500 ms for the decoding looper to end.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue shutting down
        }
        // Replies queued while shutting down are removed so they are never handled.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        // Only runs from SUCCESS, which in practice means right after construction.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * The thread that decodes preview frames with zxing.
     */
    private static final class DecodeThread extends Thread {
        private final CaptureHandler captureHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Made on the decoding thread in run; guarded by handlerLock until published.
         */
        private Handler handler;
        /**
         * Thumbnail of the last decoded area, guarded by this thread object's monitor.
         */
        private Bitmap barcodeBitmap;
        private final Object handlerLock = new Object();

        DecodeThread(CaptureHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
            this.captureHandler = captureHandler;
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // Without a wish, QR codes and the usual product and industrial bar codes are read.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                        BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
            } else {
                // The caller's formats are passed on as they are.
                hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            }
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            reader.setHints(hints);
        }

        Handler getHandler() {
            synchronized (handlerLock) {
                // Loops because wait may return before the handler is set.
                while (handler == null) {
                    try {
                        handlerLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
                return handler;
            }
        }

        synchronized Bitmap takeBarcodeBitmap() {
            Bitmap bitmap = barcodeBitmap;
            barcodeBitmap = null;
            return bitmap;
        }

        @Override
        public void run() {
            // Must precede new Handler() so that handler binds to this thread's looper.
            Looper.prepare();
            synchronized (handlerLock) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == DECODE) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == QUIT) {
                            // Ending the looper makes Looper.loop return and the thread finish.
                            Looper.myLooper().quit();
                        }
                    }
                };
                // Wakes every getHandler caller waiting for the handler.
                handlerLock.notifyAll();
            }
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            // Turned and cropped according to the orientation at decode time.
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no barcode in this frame
            } finally {
                // Clears the reader's state after each frame so one frame does not affect the
                // next.
                reader.reset();
            }
            if (result != null) {
                synchronized (this) {
                    // Stored before the message is sent, so the main thread can take it when
                    // handling the success.
                    barcodeBitmap = toBitmap(source);
                }
                Message.obtain(captureHandler, DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
            }
        }

        private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
            // A greyscale thumbnail of the cropped area, as ARGB pixels.
            int[] pixels = source.renderThumbnail();
            int width = source.getThumbnailWidth();
            int height = source.getThumbnailHeight();
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
