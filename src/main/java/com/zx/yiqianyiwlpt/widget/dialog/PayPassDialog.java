/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen that holds the
 * pay-password layout, as soon as the object is constructed. getPayPassView finds the PayPassView
 * inside that layout, and dismissDialog closes the dialog.
 */
package com.zx.yiqianyiwlpt.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.widget.view.PayPassView;

public class PayPassDialog {
    private AlertDialog dialog;
    private Window window;
    private int themeResId;
    private View contentView;
    private Context mContext;

    public PayPassDialog(Context mContext) {
        this.mContext = mContext;
        themeResId = R.style.dialog_pay_theme;
            contentView = LayoutInflater.from(this.mContext).inflate(R.layout.view_paypass_dialog,null);
            dialog = new AlertDialog.Builder(this.mContext, themeResId).create();
            dialog.setCancelable(true); //可以用“返回键”取消
            // show() runs before the window edits, so the window exists and setContentView
            // replaces the AlertDialog's own layout with contentView.
            dialog.show();
            dialog.getWindow().setDimAmount(0.4f);//设置透明度,数字越小越透明
            window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);//点击外部不可以dismiss
            window.setWindowAnimations(R.style.dialogOpenAnimation);
            window.setGravity(Gravity.BOTTOM);
    }

    public PayPassView getPayPassView() {
       return (PayPassView)contentView.findViewById(R.id.pay_View);
    }

    /**
     * Dismisses only while the dialog is showing, then drops the dialog reference, so later calls
     * do nothing.
     */
    public void dismissDialog() {
        if(dialog!=null&&dialog.isShowing()) {
        dialog.dismiss();
        dialog = null;
        window = null;
        }
    }

}
