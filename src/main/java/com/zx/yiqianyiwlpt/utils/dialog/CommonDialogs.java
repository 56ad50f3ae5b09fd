/*
 * Builds and shows the app's standard dialogs: tip dialogs with one or two buttons, list and grid
 * pickers, a loading overlay and a phone-call prompt. Each method puts a layout into a new Dialog,
 * fills its views and attaches the caller's click listeners. It then calls show() and returns the
 * dialog, so the caller can dismiss it later. The caller's listeners are attached as given and
 * nothing here dismisses the dialog on their behalf, so callers close it themselves. The only
 * shared state is the static call dialog, which showCallDialog stores and its own two listeners
 * dismiss.
 */
package com.zx.yiqianyiwlpt.utils.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.selectcars.GridAdapter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.CallIntentUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import java.util.List;

public class CommonDialogs {
    /**
     * 当前拨打电话对话框
     */
    private static Dialog currentDialog;

    /**
     * 自定义Dialog公共封装
     */
    public static Dialog showThemedTipsDialog(Activity activity, String message, String message2, String okText, String cancelText, int okColor, int cancelColor, final int okTextColor, final int cancelTextColor, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // The dialog keeps Dialog's default cancelable setting, so the back key can close it
        // without either listener running.
        final Dialog dialog = new Dialog(activity, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_warm_tips);
        TextView messageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
        // The message is parsed as HTML, so callers can pass markup such as <br> or <font> tags;
        // the second line is parsed the same way.
        messageTV.setText(Html.fromHtml(message));

        //第二行文本
        TextView messageTV2 = (TextView) dialog.findViewById(R.id.dialogMessageTV2);
        // A blank second line is set to GONE rather than INVISIBLE, so it takes up no space.
        if (!StringUtil.isBlank(message2)) {
            messageTV2.setText(Html.fromHtml(message2));
            messageTV2.setVisibility(View.VISIBLE);
        } else {
            messageTV2.setVisibility(View.GONE);
        }

        Button ok = (Button) dialog.findViewById(R.id.ok);
        // -1 keeps the layout's look. Other background values are drawable or color resource IDs,
        // and text color IDs are resolved through AppUtil.getColorRes. For example, showTipsDialog
        // passes -1 for all four, so nothing is overridden.
        if (okColor != -1) {
            ok.setBackgroundResource(okColor);
        }
        if (okTextColor != -1) {
            ok.setTextColor(AppUtil.getColorRes(okTextColor));
        }
        // A blank label hides the button and leaves okListener unattached.
        if (StringUtil.isBlank(okText)) {
            ok.setVisibility(View.GONE);
        } else {
            ok.setVisibility(View.VISIBLE);
            ok.setText(okText);
            ok.setOnClickListener(okListener);
        }

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        if (cancelColor != -1) {
            cancel.setBackgroundResource(cancelColor);
        }
        if (cancelTextColor != -1) {
            cancel.setTextColor(AppUtil.getColorRes(cancelTextColor));
        }
        // With cancel hidden, all four margins of the OK button are zeroed so it is laid out on
        // its own. A blank cancelText therefore gives a one-button alert.
        if (StringUtil.isBlank(cancelText)) {
            cancel.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ok.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            ok.setLayoutParams(layoutParams);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelText);
            cancel.setOnClickListener(cancelListener);
        }

        dialog.show();
        return dialog;
    }

    /**
     * 提示 dialog
     */
    public static Dialog showTipsDialog(Activity activity, String message, String messageTwo, String okText, String cancelText, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // This is the plain variant: every color argument is -1, so both buttons keep the colors
        // from dialog_common_warm_tips.
        return showThemedTipsDialog(activity, message, messageTwo, okText, cancelText, -1, -1, -1, -1, cancelListener, okListener);
    }

    /**
     * --带底部说明
     */
    public static Dialog showTwoLineTipsDialog(Activity activity, String message, String message2, String message3, String okText, String cancelText, int okColor, int cancelColor, int okTextColor, int cancelTextColor, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // Uses the same layout as showThemedTipsDialog and adds the dialogBottomTitle line, which
        // is hidden when message3 is blank.
        final Dialog dialog = new Dialog(activity, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_warm_tips);
        TextView messageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
        messageTV.setText(Html.fromHtml(message));

        //第二行文本
        TextView messageTV2 = (TextView) dialog.findViewById(R.id.dialogMessageTV2);
        if (!StringUtil.isBlank(message2)) {
            messageTV2.setText(Html.fromHtml(message2));
            messageTV2.setVisibility(View.VISIBLE);
        } else {
            messageTV2.setVisibility(View.GONE);
        }

        TextView messageTV3 = (TextView) dialog.findViewById(R.id.dialogBottomTitle);
        if (!StringUtil.isBlank(message3)) {
            messageTV3.setText(Html.fromHtml(message3));
            messageTV3.setVisibility(View.VISIBLE);
        } else {
            messageTV3.setVisibility(View.GONE);
        }

        Button ok = (Button) dialog.findViewById(R.id.ok);
        // Here the sentinel is 111, and colors are raw ARGB ints applied directly. Passing
        // 0xFFFF0000 paints the button red, while 111 keeps the layout default. Passing -1 is not
        // skipped: as ARGB it is 0xFFFFFFFF, opaque white.
        if (okColor != 111) {
            ok.setBackgroundColor(okColor);
        }
        if (okTextColor != 111) {
            ok.setTextColor(okTextColor);
        }
        if (StringUtil.isBlank(okText)) {
            ok.setVisibility(View.GONE);
        } else {
            ok.setVisibility(View.VISIBLE);
            ok.setText(okText);
            ok.setOnClickListener(okListener);
        }

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        if (cancelColor != 111) {
            cancel.setBackgroundColor(cancelColor);
        }
        if (cancelTextColor != 111) {
            cancel.setTextColor(cancelTextColor);
        }
        // Same single-button handling as the themed variant: cancel is hidden and the OK margins
        // are zeroed.
        if (StringUtil.isBlank(cancelText)) {
            cancel.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ok.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            ok.setLayoutParams(layoutParams);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelText);
            cancel.setOnClickListener(cancelListener);
        }

        dialog.show();
        return dialog;
    }

    /**
     * RecyclerView dialog
     */
    public static Dialog showRecyclerDialog(Context context, String title, RecyclerView.Adapter mAdapter, String okText, String cancelText, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // The dialog is not cancelable, so the back key does not close it. It closes only when a
        // listener calls dismiss on the returned dialog.
        final Dialog dialog = new Dialog(context, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_common_recycleview);

        RecyclerView recycleView = (RecyclerView) dialog.findViewById(R.id.recycleViewRV);
        // The adapter is attached as given, so its data drives the rows shown in the list.
        recycleView.setAdapter(mAdapter);

        TextView dialogTitleTV = (TextView) dialog.findViewById(R.id.dialogTitleTV);
        dialogTitleTV.setText(title);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(okText);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);

        ok.setOnClickListener(okListener);
        dialog.show();
        return dialog;
    }

    /**
     * 提示 dialog
     */
    public static Dialog showWarmTipsDialog(Context context, String message, String okText, String cancelText, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // Like showThemedTipsDialog, but not cancelable, with a fixed warm-tips title. Both
        // buttons are always shown, whatever their labels.
        final Dialog dialog = new Dialog(context, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_common_warm_tips);

        TextView titleTV = (TextView) dialog.findViewById(R.id.dialogTitleTV);
        titleTV.setText(R.string.warm_tips);

        TextView messageTV = (TextView) dialog.findViewById(R.id.dialogMessageTV);
        // Only this message is parsed as HTML; the button labels are set as plain text.
        messageTV.setText(Html.fromHtml(message));

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(okText);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);

        ok.setOnClickListener(okListener);
        dialog.show();
        return dialog;
    }

    /**
     * 网格 dialog
     */
    public static Dialog showGridDialog(Context context, List<String> items, AdapterView.OnItemClickListener itemListener, String okText, String cancelText, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // Each string in items becomes a grid cell through GridAdapter. Taps go to itemListener
        // with the tapped position, as usual for an AdapterView.
        final Dialog dialog = new Dialog(context, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_common_gridview);

        final GridView gridView = (GridView) dialog.findViewById(R.id.gridView);
        gridView.setAdapter(new GridAdapter(context, items, gridView));
        gridView.setOnItemClickListener(itemListener);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(okText);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);

        ok.setOnClickListener(okListener);
        dialog.show();
        return dialog;
    }

    /**
     * 网格 input dialog
     */
    public static Dialog showGridInputDialog(Context context, List<String> items, AdapterView.OnItemClickListener itemListener, String okText, String cancelText, final View.OnClickListener cancelListener, String hintStr, String title) {
        // Reuses the grid layout and makes its editText visible, so a caller can combine a grid
        // choice with typed text. The caller reads the field through findViewById(R.id.editText)
        // on the returned dialog.
        final Dialog dialog = new Dialog(context, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_common_gridview);

        final GridView gridView = (GridView) dialog.findViewById(R.id.gridView);
        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        editText.setVisibility(View.VISIBLE);
        // The hint is shown only while the field is empty.
        editText.setHint(hintStr);
        gridView.setAdapter(new GridAdapter(context, items, gridView));
        gridView.setOnItemClickListener(itemListener);

        TextView titleTv = (TextView) dialog.findViewById(R.id.dialogTitleTV);
        titleTv.setText(title);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(okText);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);

        dialog.show();
        return dialog;
    }

    /**
     * 异常类型gridView dialog
     */
    public static Dialog showExceptionTypeGridDialog(Context context, List<String> items, String centerMessage, AdapterView.OnItemClickListener itemListener, String okText, String cancelText, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // A grid picker on dialog_exception_type_gridview, which adds centerMessageTV;
        // centerMessage is shown as plain text, not HTML.
        final Dialog dialog = new Dialog(context, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_exception_type_gridview);

        final GridView gridView = (GridView) dialog.findViewById(R.id.gridView);
        gridView.setAdapter(new GridAdapter(context, items, gridView));
        gridView.setOnItemClickListener(itemListener);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(okText);

        TextView centerMessageTV = (TextView) dialog.findViewById(R.id.centerMessageTV);
        centerMessageTV.setText(centerMessage);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);

        ok.setOnClickListener(okListener);
        dialog.show();
        return dialog;
    }

    /**
     * 加载 dialog
     */
    public static LayoutDialog showLoadingDialog(final Activity activity) {
        // Builds a centered, full-width loading overlay whose dismiss listener ties its lifetime
        // to the activity.
        final LayoutDialog loadingDialog = new LayoutDialog(activity, R.style.theme_dialog_alert, R.layout.dialog_loading_empty_view);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the dialog's cancel flag is set when it is dismissed, the host activity is
                // finished too. A dismiss with the flag unset leaves the activity open.
                if (loadingDialog.isCancelFlag()) {
                    activity.finish();
                }
            }
        });
        loadingDialog.show();

        // As with the city picker, the width is applied after show() from the window's current
        // attributes, giving the full display width in pixels.
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes();
        p.width = d.getWidth();

        loadingDialog.getWindow().setAttributes(p);
        return loadingDialog;
    }

    /**
     * 拨打电话 dialog
     */
    public static void showCallDialog(final Activity activity, final String number, String message, boolean flag) {
        StringBuilder sb = new StringBuilder();
        // With flag true the number is appended to the prompt: message "Call " and number "12345"
        // give "Call 12345". Otherwise only the message is shown, though the same number is still
        // dialed.
        if (flag) {
            sb.append(message).append(number);
        } else {
            sb.append(message);
        }

        // The dialog is stored in the static field because both listeners read that field when
        // clicked. The field always holds the most recently shown call dialog. The empty second
        // message hides the second line.
        currentDialog = showTipsDialog(activity, sb.toString(), "", AppUtil.getString2(R.string.call), AppUtil.getString2(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE the dialog stays open. If a rationale is due, the user gets a
                // toast and this app's system settings page. Otherwise the permission is requested
                // with request code 10, and the result arrives in the activity's
                // onRequestPermissionsResult. Either way, the user has to tap Call again after
                // granting.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有授予该权限，就去提示用户请求
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                        //如果用户之前拒绝过此权限，再提示一次准备授权相关权限, 判断是否需要 向用户解释为什么需要申请该权限
                        Toast.makeText(AppUtil.getAppContext(), "请授权！", Toast.LENGTH_LONG).show();
                        // 帮跳转到该应用的设置界面，让用户手动授权
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI naming this app makes ACTION_APPLICATION_DETAILS_SETTINGS
                        // open the app's own settings page.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } else {
                        //申请授权
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 10);
                    }
                } else {
                    Intent intent = CallIntentUtil.buildCallIntent(number);
                    // NEW_TASK is needed because the call is started from the application context
                    // rather than from the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppUtil.getAppContext().startActivity(intent);
                    // The dialog is dismissed only after the call intent has started, so it
                    // remains open on both permission branches.
                    currentDialog.dismiss();
                }
            }
        });
    }

    /**
     * 中 RecyclerView dialog
     */
    public static Dialog showMediumRecyclerDialog(Context context, String title, RecyclerView.Adapter mAdapter, String okText, String cancelText, final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // A medium variant of showRecyclerDialog: the same views and listeners on
        // dialog_common_medium_recycleview, but the window spans the screen width.
        final Dialog dialog = new Dialog(context, R.style.theme_dialog_common);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_common_medium_recycleview);

        Window window = dialog.getWindow();
        // 30 px of decor padding on each side leaves a gap at the screen edges once the width is
        // MATCH_PARENT. Both settings are applied before show().
        window.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        RecyclerView recycleView = (RecyclerView) dialog.findViewById(R.id.recycleViewRV);
        recycleView.setAdapter(mAdapter);

        TextView dialogTitleTV = (TextView) dialog.findViewById(R.id.dialogTitleTV);
        dialogTitleTV.setText(title);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(okText);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);

        ok.setOnClickListener(okListener);
        dialog.show();
        return dialog;
    }
}
