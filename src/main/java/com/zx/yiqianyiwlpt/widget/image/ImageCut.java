package com.zx.yiqianyiwlpt.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪控件
 * Shows the picture being cut (moved and scaled by the screen through setImageMatrix) under a
 * square crop frame in the middle of the view; the area outside the frame is dimmed.
 * cropToFile saves what lies inside the frame as a JPEG file.
 */
public class ImageCut extends ImageView {

    private static final String TAG = "ImageCut";
    /**
     * The frame's side as a share of the view's shorter side.
     */
    private static final float FRAME_RATIO = 0.8f;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Rect frame = new Rect();

    public ImageCut(Context context) {
        super(context);
        init();
    }

    public ImageCut(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageCut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint.setColor(0x99000000);
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setAntiAlias(true);
    }

    /**
     * The crop frame in view coordinates: a centred square. Before the view is laid out the
     * picture's own size stands in for the view's.
     */
    private Rect getCropFrame() {
        int width = getWidth();
        int height = getHeight();
        Drawable drawable = getDrawable();
        if ((width <= 0 || height <= 0) && drawable != null) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        int side = Math.max(1, (int) (Math.min(width, height) * FRAME_RATIO));
        int left = Math.max(0, (width - side) / 2);
        int top = Math.max(0, (height - side) / 2);
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = getCropFrame();
        int width = getWidth();
        int height = getHeight();
        // Dim the four bands around the frame, then outline it.
        canvas.drawRect(0, 0, width, r.top, maskPaint);
        canvas.drawRect(0, r.bottom, width, height, maskPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
        canvas.drawRect(r.right, r.top, width, r.bottom, maskPaint);
        canvas.drawRect(r, borderPaint);
    }

    /**
     * Draws the picture as it is shown now (through the current image matrix) into a bitmap the
     * size of the crop frame and saves it as a JPEG in the app's cache folder.
     *
     * @return the saved file, or null if it could not be written
     */
    public File cropToFile() {
        Rect r = new Rect(getCropFrame());
        Bitmap cropped = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        // JPEG has no transparency: parts of the frame the picture does not cover come out white.
        canvas.drawColor(Color.WHITE);
        canvas.translate(-r.left + getPaddingLeft(), -r.top + getPaddingTop());
        canvas.concat(getImageMatrix());
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }

        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        File file = new File(dir, "cut_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress returned false");
            }
            out.flush();
        } catch (IOException e) {
            LogUtil.logError(TAG, "cropToFile: " + e.getMessage());
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            cropped.recycle();
        }
        return file;
    }
}
