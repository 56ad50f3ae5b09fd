/*
 * Takes up to six digits as a numeric password and draws them as filled dots in six equal boxes
 * inside a rounded border. Every constructor calls init after the superclass constructor, which
 * sets the input rules and the paints; onDraw then paints the border, the five dividers and one
 * dot per character of the current text. onDraw does not call the superclass, so the typed
 * characters themselves never appear.
 */
package com.zx.yiqianyiwlpt.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位密码输入框
 * An EditText that takes up to six digits and shows them as dots in six boxes. It stays a plain
 * EditText for its users: text watchers, getText and the soft keyboard work as usual.
 */
public class PasswordInputView extends EditText {

    /**
     * The same bound drives the length filter and the dot loop in onDraw.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The density turns one dp into pixels for the stroke width, and onDraw derives the inset and
     * the corner radius from that stroke.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // The boxes are drawn here; the EditText's own text, caret and background are not shown.
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        setLongClickable(false);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xFFCCCCCC);
        dividerPaint.setStrokeWidth(density);
        dividerPaint.setColor(0xFFCCCCCC);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The border is inset by half its stroke so the whole line stays inside the view; at
        // density 2 the stroke is 2 px, half is 1, and the corner radius is 4 px.
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(half, half, width - half, height - half);
        canvas.drawRoundRect(rect, 4 * half, 4 * half, borderPaint);

        // For a 600 px wide view each box is 100 px, so dividers fall at 100, 200, 300, 400 and
        // 500.
        float boxWidth = (float) width / PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = boxWidth * i;
            canvas.drawLine(x, 0, x, height, dividerPaint);
        }

        int length = getText() == null ? 0 : getText().length();
        // The dot fits the smaller side of a box: with 100 px boxes and an 80 px height the radius
        // is 80 / 8 = 10 px.
        float radius = Math.min(boxWidth, height) / 8;
        // Dot i sits in the centre of box i, e.g. the third digit (i = 2) at x = 250 for 100 px
        // boxes.
        for (int i = 0; i < length && i < PASSWORD_LENGTH; i++) {
            canvas.drawCircle(boxWidth * i + boxWidth / 2, height / 2f, radius, dotPaint);
        }
    }
}
