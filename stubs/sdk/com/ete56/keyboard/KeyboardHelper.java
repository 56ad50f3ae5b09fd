/*
 * Stand-in for the password keyboard library (com.ete56.keyboard.KeyboardHelper): an on-screen
 * keypad for password fields, in place of the system soft input. It is added at the bottom of the
 * screen's root layout; it shows when a bound EditText gets focus or is tapped, types into the
 * focused bound EditText (at the cursor, through the field's input filters), deletes, and hides on
 * its "完成" key or through hideKeyboard.
 */
package com.ete56.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHelper {
    /** The keypad type with digits only (cash passwords); any other type has letters and digits. */
    private static final int TYPE_DIGITS = 5;

    private static final String KEY_DELETE = "删除";
    private static final String KEY_DONE = "完成";
    private static final String KEY_SHIFT = "⇧";

    private final Activity activity;
    private final ViewGroup root;
    private final List<EditText> editTexts = new ArrayList<>();
    private final List<Button> letterKeys = new ArrayList<>();
    private LinearLayout keyboardView;
    private EditText target;
    private int type = -1;
    private boolean upperCase;

    public KeyboardHelper(Activity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
    }

    /** Binds the EditTexts to a keypad of the type; later calls add further fields. */
    public void bindEditTexts(int type, EditText[] fields) {
        if (fields == null) {
            return;
        }
        if (keyboardView != null && type != this.type) {
            root.removeView(keyboardView);
            keyboardView = null;
        }
        this.type = type;
        for (final EditText field : fields) {
            if (field == null || editTexts.contains(field)) {
                continue;
            }
            editTexts.add(field);
            field.setShowSoftInputOnFocus(false);
            field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showFor(field);
                    }
                }
            });
            field.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && field.hasFocus()) {
                        showFor(field);
                    }
                    return false;
                }
            });
        }
    }

    /** Hides the keypad; true if it was showing. */
    public boolean hideKeyboard() {
        if (keyboardView != null && keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void showFor(EditText field) {
        target = field;
        KeyboardUtils.hideSoftInput(activity, field);
        if (keyboardView == null) {
            keyboardView = buildKeyboard();
            root.addView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        keyboardView.setVisibility(View.VISIBLE);
    }

    private LinearLayout buildKeyboard() {
        LinearLayout keyboard = new LinearLayout(activity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.rgb(0xd1, 0xd5, 0xdb));
        keyboard.setClickable(true);
        letterKeys.clear();
        String[][] rows;
        if (type == TYPE_DIGITS) {
            rows = new String[][]{{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"},
                    {KEY_DONE, "0", KEY_DELETE}};
        } else {
            rows = new String[][]{{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
                    {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                    {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
                    {KEY_SHIFT, "z", "x", "c", "v", "b", "n", "m", KEY_DELETE},
                    {KEY_DONE}};
        }
        for (String[] row : rows) {
            LinearLayout rowView = new LinearLayout(activity);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setGravity(Gravity.CENTER);
            for (final String key : row) {
                final Button button = new Button(activity);
                button.setText(key);
                button.setAllCaps(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(button.getText().toString());
                    }
                });
                if (key.length() == 1 && Character.isLetter(key.charAt(0))) {
                    letterKeys.add(button);
                }
                rowView.addView(button, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, key.length() > 1 ? 1.5f : 1f));
            }
            keyboard.addView(rowView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return keyboard;
    }

    private void press(String key) {
        if (KEY_DONE.equals(key)) {
            hideKeyboard();
            return;
        }
        if (KEY_SHIFT.equals(key)) {
            upperCase = !upperCase;
            for (Button letter : letterKeys) {
                String text = letter.getText().toString();
                letter.setText(upperCase ? text.toUpperCase() : text.toLowerCase());
            }
            return;
        }
        if (target == null) {
            return;
        }
        Editable text = target.getText();
        // Without a cursor, keys go to the end of the text.
        int selectionStart = target.getSelectionStart() < 0 ? text.length() : target.getSelectionStart();
        int selectionEnd = target.getSelectionEnd() < 0 ? text.length() : target.getSelectionEnd();
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        if (KEY_DELETE.equals(key)) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(start, end, key);
        }
    }
}
