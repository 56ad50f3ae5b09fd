/*
 * Draws over the camera preview using CameraManager's framing square, whose screen coordinates are
 * used unchanged as view coordinates. The area outside the square is darkened; inside it shows
 * either the scanned bitmap or corner marks with a laser line that moves down and restarts at the
 * top. While the laser runs, each draw schedules a redraw of just the square 20 ms later; showing
 * a result returns early, so the animation stops until drawViewfinder clears the bitmap.
 */
package com.zx.yiqianyiwlpt.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zx.yiqianyiwlpt.zxing.camera.CameraManager;

/**
 * 扫码取景框：取景框外半透明遮罩，框的四角和一条上下移动的扫描线；扫到后在框内显示扫到的图。
 */
public final class ViewfinderView extends View {
    /**
     * Milliseconds between laser steps.
     */
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    /**
     * A darker mask used while a result is shown.
     */
    private static final int RESULT_COLOR = 0xb0000000;
    private static final int CORNER_COLOR = 0xff1a8cff;
    private static final int LASER_COLOR = 0xff1a8cff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap resultBitmap;
    /**
     * -1 means not started; the first draw moves it to the top of the frame.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        // Before CameraManager.init there is no square to draw around.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        // The four strips (top, left, right, bottom) cover everything outside the square without
        // overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // A null source rectangle stretches the whole bitmap into the square.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }

        // Four corners
        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (4 * density);
        paint.setColor(CORNER_COLOR);
        // Each corner is a horizontal and a vertical bar.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The laser line moves down the frame and starts over at the top.
        if (laserTop < frame.top || laserTop >= frame.bottom - cornerWidth) {
            laserTop = frame.top;
        } else {
            laserTop += (int) (3 * density);
        }
        paint.setColor(LASER_COLOR);
        // Two dp thick, drawn between the corner bars.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2 * density, paint);

        // Only the square is invalidated, so the mask is not redrawn on each step.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 清除扫到的图，重新显示扫描动画
     */
    public void drawViewfinder() {
        // A null bitmap brings back the corners and the laser animation on the next draw.
        resultBitmap = null;
        invalidate();
    }

    /**
     * 在取景框内显示扫到的图
     */
    public void drawResultBitmap(Bitmap barcode) {
        // Turns the mask darker and stops the animation until drawViewfinder.
        resultBitmap = barcode;
        invalidate();
    }
}
