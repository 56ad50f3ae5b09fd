/*
 * Builds the whole pay-password sheet in code as a vertical column: title bar, bank card row, six
 * boxes and a four-row keypad. The typed digits live only in the password buffer; each key tap
 * goes through onKey, which edits the buffer, redraws the six boxes from its length and, once it
 * reaches six, hands it to the listener. The screen that shows the sheet fills in the card text
 * with setBankCardText and receives taps on cancel, on the card row and the full password through
 * the one listener set with setPayClickListener.
 */
package com.zx.yiqianyiwlpt.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码输入控件
 * The content of the pay-password sheet (PayPassDialog): a title bar with a cancel button, the
 * bank card the money goes to (tapping it lets the user choose another card), six password boxes
 * and a digit keypad. When the sixth digit is typed the password is handed to the listener.
 */
public class PayPassView extends LinearLayout {

    /**
     * One length shared by the box array, the keypad guard in onKey and the completion check.
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final String TITLE = "请输入提现密码";
    private static final String CANCEL = "取消";
    private static final String DELETE = "删除";
    private static final String CARD_ARROW = " >";

    /**
     * Only onKey changes this buffer; once it holds six digits further digit keys are ignored and
     * only delete shortens it.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private TextView bankCardText;
    /**
     * May be null; every callback checks it first, so taps before a listener is set do nothing.
     */
    private PayPassListener listener;

    /**
     * What the sheet reports to the screen that shows it.
     */
    public interface PayPassListener {
        /**
         * All six digits have been typed.
         */
        void onPasswordEntered(String password);

        /**
         * The cancel button was tapped.
         */
        void onCancel();

        /**
         * The bank card row was tapped: the user wants to use another card.
         */
        void onAddCard();
    }

    public PayPassView(Context context) {
        super(context);
        init(context);
    }

    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayPassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The cast drops the fraction, e.g. 12 dp at density 1.5 gives 18 px and 1 dp at density 1.5
     * gives 1 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Title bar: cancel on the left, title in the middle.
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView cancelView = new TextView(context);
        cancelView.setText(CANCEL);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        titleBar.addView(cancelView, new LayoutParams(dp(56), LayoutParams.WRAP_CONTENT));
        TextView titleView = new TextView(context);
        titleView.setText(TITLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleBar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // An empty view as wide as the cancel button balances it, so the weighted title is centred
        // across the whole bar.
        titleBar.addView(new View(context), new LayoutParams(dp(56), 1));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The card the money goes to.
        bankCardText = new TextView(context);
        bankCardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        bankCardText.setGravity(Gravity.CENTER);
        bankCardText.setPadding(dp(12), dp(8), dp(12), dp(8));
        bankCardText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddCard();
                }
            }
        });
        addView(bankCardText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Six boxes, each showing a dot once its digit is typed.
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setOrientation(HORIZONTAL);
        boxRow.setPadding(dp(24), dp(12), dp(24), dp(20));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), 0xFFCCCCCC);
            box.setBackgroundDrawable(border);
            boxes[i] = box;
            // Zero width with weight 1 splits the row into six equal boxes, each 44 dp tall.
            boxRow.addView(box, new LayoutParams(0, dp(44), 1));
        }
        addView(boxRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Keypad: 1-9, then an empty key, 0 and delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        // A new row starts at keys 0, 3, 6 and 9, giving four rows of three; key 0 creates the
        // first row, so row is never null when a key is added.
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
            }
            final String key = keys[i];
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DELETE.equals(key) ? 15 : 22);
            keyView.setTextColor(Color.BLACK);
            keyView.setTypeface(Typeface.DEFAULT);
            GradientDrawable keyBackground = new GradientDrawable();
            // The blank key and the delete key share the grey fill; the ten digits are white.
            keyBackground.setColor(key.length() == 0 || DELETE.equals(key) ? 0xFFE8E8E8 : Color.WHITE);
            keyBackground.setStroke(1, 0xFFDDDDDD);
            keyView.setBackgroundDrawable(keyBackground);
            // The blank key gets no click listener, so tapping it does nothing.
            if (key.length() > 0) {
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
            }
            row.addView(keyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Delete on an empty buffer changes nothing but still redraws the boxes; a digit on a full
     * buffer returns at once, with no redraw and no callback.
     */
    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < PASSWORD_LENGTH) {
            password.append(key);
        } else {
            return;
        }
        // The boxes are redrawn from the buffer's length alone, so box i shows a dot exactly when
        // i digits or more precede it.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // This fires on each step up to six digits: typing six sends them, delete then makes five
        // with no call, and another digit reaches six and sends the new password again.
        if (password.length() == PASSWORD_LENGTH && listener != null) {
            listener.onPasswordEntered(password.toString());
        }
    }

    /**
     * Shows the card the money goes to, e.g. "工商银行(1234)".
     */
    public void setBankCardText(String text) {
        // The arrow is appended to whatever text is passed in, marking the row as tappable.
        bankCardText.setText(text + CARD_ARROW);
    }

    /**
     * Replaces any earlier listener; passing null silences all three callbacks.
     */
    public void setPayClickListener(PayPassListener listener) {
        this.listener = listener;
    }
}
