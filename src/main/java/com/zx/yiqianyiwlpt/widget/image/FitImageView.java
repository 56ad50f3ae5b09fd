package com.zx.yiqianyiwlpt.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 宽度撑满、高度按图片比例的ImageView
 * Fills the width it is given and takes the height that keeps the picture's proportions, so a
 * full-width picture (the splash picture) is neither cropped nor stretched. Without a picture, or
 * when the width is not fixed, it measures like a plain ImageView.
 */
public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        if (drawable == null || widthMode == View.MeasureSpec.UNSPECIFIED
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // e.g. a 1080 px wide view and a 720x1280 picture give 1080x1920.
        int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight()
                / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
