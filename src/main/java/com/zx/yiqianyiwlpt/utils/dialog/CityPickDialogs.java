/*
 * Shows a city picker dialog built from the given layout, anchored to the bottom of the screen
 * with the picker animation and stretched to the full display width. It returns the dialog already
 * showing, so the caller fills its views and dismisses it.
 */
package com.zx.yiqianyiwlpt.utils.dialog;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

public class CityPickDialogs {
    public static LayoutDialog showCityPickDialog(Activity activity, int layoutRes) {
        final LayoutDialog cityPickDialog = new LayoutDialog(activity, R.style.CityPickDialog, layoutRes);
        Window window = cityPickDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CityPickDialogAnimation);
        cityPickDialog.show();

        // The width is written after show() from the live window attributes, which widens the
        // dialog to the display's pixel width.
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = cityPickDialog.getWindow().getAttributes();
        p.width = d.getWidth();

        cityPickDialog.getWindow().setAttributes(p);
        return cityPickDialog;
    }
}
