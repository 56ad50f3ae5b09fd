/*
 * Runs a subclass's doInBackground on a new thread behind a cancelable progress dialog, then
 * dismisses the dialog and calls onSuccess on the thread that owns the handler. execute is the
 * entry point, and getMessage supplies the dialog text; a null or blank message falls back to a
 * default.
 */
package com.zx.yiqianyiwlpt.utils.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

/**
 * 带加载框执行异步操作工具类
 */

@SuppressLint("HandlerLeak")
public abstract class AsyncDialogTask {
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the task, so the task
     * has to be built on a thread with a Looper, usually the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // The isShowing check covers the case where the worker already dismissed the
                // dialog because there was no network.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                onSuccess();
            }
        }
    };
    private Context context;
    private Dialog progressDialog;
    private String message;

    public AsyncDialogTask(Context context) {
        this.context = context;
    }

    public abstract void onSuccess();

    /**
     * 操作内容
     */
    public abstract void doInBackground();

    /**
     * 获取加载框提示语
     *
     * @return
     */
    public abstract String getMessage();

    /**
     * 显示加载框并在后台线程中执行
     */
    public void execute() {
        if (getMessage() == null || StringUtil.isBlank(getMessage().trim())) {
            message = "正在处理...";
        } else {
            message = getMessage();
        }
        progressDialog = ProgressDialog.show(context, null, message);
        progressDialog.setCancelable(true);

        new Thread() {
            public void run() {
                try {
                    //检查网络
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        doInBackground();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    AppUtil.showToastRes(R.string.server_busy);
                    e.printStackTrace();
                } finally {
                    // Sent from finally, so onSuccess runs after the dialog closes even when there
                    // is no network or doInBackground threw.
                    Message.obtain(handler, 2).sendToTarget();
                }
            }
        }.start();
    }
}
