/*
 * Shows a picture in an ImageCut view and lets the user drag and pinch it into place before
 * cropping. onCreate reads the path and capture flag from the extras. loadPicture decodes the
 * file, scales it up so its shorter side reaches 1000, and centres it through adjustImage. onTouch
 * then rewrites imageMatrix from savedMatrix snapshots. The back key and leftLL relaunch the
 * camera or gallery with a fresh matrix, and onActivityResult loads the new picture. Confirm
 * returns the cropped file's path under "INTENT_PATH", and cancel returns the current picture
 * path.
 */
package com.zx.yiqianyiwlpt.ui.picture;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.compat.provider.FileProviderHelper;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;
import com.zx.yiqianyiwlpt.widget.image.ImageCut;

import java.io.File;

/**
 * 裁剪图片
 */
public class CutPicActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    private final int TAKE_PHOTO = 600;
    private final int PICK_PHOTO = 601;
    /**
     * Public and static, so the most recently decoded picture is shared across instances and
     * reachable from other classes.
     */
    public static Bitmap bitmap; // 原图
    private Display display;
    private String picturePath;
    /**
     * Chooses whether a request for another picture opens the camera or the gallery.
     */
    private boolean fromCapture = false;
    private int screenWidth, screenHeight;

    /**
     * Gesture state set in onTouch: 0 idle, 1 one-finger drag, 2 two-finger pinch.
     */
    private int touchMode = 0;
    /**
     * imageMatrix is the transform shown by cutView; savedMatrix is its snapshot at gesture start,
     * so each move is applied to the start state instead of compounding.
     */
    private Matrix imageMatrix = new Matrix(), savedMatrix = new Matrix();
    private PointF startPoint = new PointF(), midPoint = new PointF();
    /**
     * oldDistance is the finger spacing when the second finger lands, and it is the divisor for
     * the pinch scale.
     */
    float minScale = 0.1f, oldDistance = 1f;
    /**
     * Finger spacing in pixels below which a pinch is neither started nor applied, which keeps the
     * scale ratio away from tiny divisors.
     */
    private float minPinchDistance = 10f;
    /**
     * 119 dp is subtracted from the screen height in adjustImage to get the height used for
     * vertical centring.
     */
    private float titleBarHeight = 60 + 59; // 顶部预留高度,单位:dp

    private ImageCut cutView;

    /**
     * 触碰两点间距离
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers in the event; for pointers at (0,0) and (3,4) the result is
        // 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 取手势中心点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Halves the summed coordinates; pointers at (0,0) and (100,40) give (50,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void loadPicture() {
        try {
            // Decodes bounded by the screen size; if it returns null, the getWidth call below
            // throws and the catch shows the toast.
            bitmap = FileUtils.decodeBitmap(picturePath, screenWidth, screenHeight);
            // 宽或高小于1000时拉伸到1000
            RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Both axes take one scale, which brings the shorter side to 1000 and keeps the aspect
            // ratio. For example, 500x2000 gives scale 2.0 and becomes 1000x4000.
            if (bitmapRect.width() < 1000 || bitmapRect.height() < 1000) {
                float scale = 1000 / Math.min(bitmapRect.width(), bitmapRect.height());
                imageMatrix.setScale(scale, scale);
            }

            // The matrix is centred after scaling so adjustImage measures the scaled bounds, then
            // pushed to the view.
            cutView.setImageBitmap(bitmap);
            if (null != bitmap)
                adjustImage(bitmap, true, true);
            cutView.setImageMatrix(imageMatrix);
        } catch (Exception e) {
            // Any failure while decoding or displaying only shows the damaged-image toast and
            // leaves the activity open.
            AppUtil.showToastRes(R.string.image_damage);
        }
    }

    private void takePhoto() {
        Intent intent = new Intent();

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera is launched only if some app handles the capture intent; otherwise nothing
        // happens.
        if (intent.resolveActivity(getPackageManager()) != null) {

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The camera writes straight to picturePath through a FileProvider URI;
            // onActivityResult then checks that file's length.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(this, new File(picturePath)));
            startActivityForResult(intent, TAKE_PHOTO);
        }

    }

    public void pickPhoto() {
        Intent openAlbumIntent = new Intent();
        // Lets the user choose any image; the returned content Uri is resolved to a file path in
        // onActivityResult.
        openAlbumIntent.setAction(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, PICK_PHOTO);
    }

    /**
     * 重新调整Matrix中图片的位置
     *
     * @param xAxis 是否调整水平方向
     * @param yAxis 是否调整垂直方向
     */
    protected void adjustImage(Bitmap b, boolean xAxis, boolean yAxis) {
        // Works on a copy only to measure where the bitmap lands; the correction is applied to
        // imageMatrix at the end.
        Matrix currentMatrix = new Matrix();
        currentMatrix.set(imageMatrix);
        float verticalAlignmentAdjustment, horizontalAlignmentAdjustment, availableScreenHeight;
        verticalAlignmentAdjustment = horizontalAlignmentAdjustment = 0;
        RectF workingBounds = new RectF(0, 0, b.getWidth(), b.getHeight());
        // Maps the bitmap bounds through the current matrix to get the picture's on-screen
        // rectangle.
        currentMatrix.mapRect(workingBounds);
        RectF fullScreen = new RectF(0, 0, screenWidth, screenHeight);
        availableScreenHeight = screenHeight - AppUtil.dpToPx(titleBarHeight);
        if (yAxis) {
            float availableScreenVCenter = availableScreenHeight / 2;
            // A picture shorter than the available height is centred; a taller one is shifted so
            // no gap shows at the top or bottom. With available height 1500 and bounds top 0 and
            // height 1000, the shift is 750 - 0 - 500 = 250.
            if (workingBounds.height() < availableScreenHeight) {
                verticalAlignmentAdjustment = availableScreenVCenter - workingBounds.top - (workingBounds.height() / 2);
            } else if (workingBounds.top > 0)
                verticalAlignmentAdjustment = -workingBounds.top;
            else if (workingBounds.bottom < availableScreenHeight)
                verticalAlignmentAdjustment = availableScreenHeight - workingBounds.bottom;
        }
        if (xAxis) {
            // The same rule applies horizontally against the full screen width. With width 1080
            // and bounds left 0 and width 1000, the shift is 540 - 0 - 500 = 40.
            if (workingBounds.width() < screenWidth)
                horizontalAlignmentAdjustment = fullScreen.centerX() - workingBounds.left
                        - (workingBounds.width() / 2);
            else if (workingBounds.left > 0)
                horizontalAlignmentAdjustment = -workingBounds.left;
            else if (workingBounds.right < screenWidth)
                horizontalAlignmentAdjustment = fullScreen.width() - workingBounds.right;
        }
        // postTranslate applies the shift after the existing transform, so it moves the picture in
        // screen pixels.
        imageMatrix.postTranslate(horizontalAlignmentAdjustment, verticalAlignmentAdjustment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not consulted. A camera result counts as success when the file at
        // picturePath is non-empty; otherwise the activity closes.
        Uri imageUri = null;
        switch (requestCode) {
            case TAKE_PHOTO:
                LogUtil.logDebug("CutPicActivity", "new File(picturePath).length():" + new File(picturePath).length());
                if (new File(picturePath).length() > 0) {
                    loadPicture();
                } else {
                    finish();
                }
                break;
            case PICK_PHOTO:
                if (data != null) {
                    imageUri = data.getData();
                    // Queries the DATA column to turn the content Uri into a file path; a null
                    // cursor, a missing column or an empty cursor closes the activity.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex < 0 || !cursor.moveToFirst()) {
                        if (cursor != null) cursor.close();
                        finish();
                        break;
                    }
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    loadPicture();
                } else {
                    finish();
                }
                break;
        }
        // The superclass is called for every request code, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Cancel still reports RESULT_OK, carrying the uncropped picture path.
                Intent intent = new Intent();
                intent.putExtra("INTENT_PATH", picturePath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.confirm:// 保存
                // When cropToFile returns null the activity closes without setting a result.
                File f = cutView.cropToFile();
                if (f == null) {
                    // The crop could not be saved: no result is returned.
                    finish();
                    break;
                }
                Intent intentName = new Intent();
                intentName.putExtra("INTENT_PATH", f.getAbsolutePath());
                setResult(RESULT_OK, intentName);
                finish();
                break;
            case R.id.leftLL:
                if (fromCapture) {
                    takePhoto();
                } else {
                    pickPhoto();
                }
                // Resets the matrix because loadPicture only sets a scale for small pictures; a
                // large new picture would otherwise inherit the old transform.
                imageMatrix = new Matrix();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_pic);
        setupTitleBar(0, this, getString(R.string.move_and_scale), "", null);
        cutView = (ImageCut) findViewById(R.id.cutPicView);
        findViewById(R.id.confirm).setOnClickListener(this);// 保存
        findViewById(R.id.cancel).setOnClickListener(this);
        // The screen size is read once here and feeds both the decode bounds and adjustImage.
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and no touch listener is attached.
        if (null != bundle) {
            picturePath = bundle.getString("cut_picture_path");
            fromCapture = bundle.getBoolean("is_capture");
            // ImageView applies setImageMatrix only with the MATRIX scale type, so this must be
            // set before loadPicture.
            cutView.setScaleType(ImageView.ScaleType.MATRIX);
            loadPicture();
            cutView.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.logDebug("CutPicActivity", "keyCode:" + keyCode);
        // Back does not leave the activity; it reopens the camera or gallery and resets the
        // matrix.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromCapture) {
                takePhoto();
            } else {
                pickPhoto();
            }
            imageMatrix = new Matrix();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking leaves the action type alone, so second-finger down and up events are
        // recognised.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1; // 拖拽状态
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // oldDistance is updated on every second finger, even when the pinch is too small
                // to start.
                oldDistance = spacing(event);
                if (spacing(event) > minPinchDistance) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = 2; // 双指缩放状态
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any one finger ends the gesture; the remaining finger does not drag
                // until a new ACTION_DOWN.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Restores the snapshot and translates by the total offset from the start
                    // point, so drags never accumulate rounding or repeat.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                } else if (touchMode == 2) {
                    float newDistance = spacing(event);
                    if (newDistance > minPinchDistance) {
                        imageMatrix.set(savedMatrix);
                        // The scale is relative to the start spacing: 200 px growing to 300 px
                        // gives 1.5 around the initial midpoint.
                        float scale = (newDistance / oldDistance);
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);// 縮放
                    }
                }
                break;
        }
        // Every event pushes the matrix to the view, and returning true keeps the following move
        // events coming.
        cutView.setImageMatrix(imageMatrix);// 显示
        cutView.invalidate();
        return true;
    }

}
