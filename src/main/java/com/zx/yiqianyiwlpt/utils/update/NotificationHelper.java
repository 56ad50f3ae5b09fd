package com.zx.yiqianyiwlpt.utils.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.compat.provider.FileProviderHelper;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.LogUtil;

/**
 * 新版本下载通知：在通知栏显示下载进度，带"取消"按钮。
 * It listens to the download task it is attached to. Tapping cancel stops the task, removes the
 * notification and runs the cancel action; a download that ends by itself runs the same action
 * (the download is no longer in progress) and leaves a finished or failed notification behind.
 * Tapping the finished one opens the installer for the downloaded file.
 */
public class NotificationHelper extends DownloadListener1 {
    private static final String TAG = "UpdateNotification";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 120;
    private static final String ACTION_CANCEL = "com.zx.yiqianyiwlpt.action.CANCEL_UPDATE_DOWNLOAD";

    private final Context context;
    private final NotificationManager manager;
    private NotificationCompat.Builder builder;
    private Runnable onCancelAction;
    private DownloadTask task;
    private boolean cancelled;

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancel();
        }
    };

    public NotificationHelper(Activity activity) {
        this.context = activity.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 点击取消下载后执行的动作
     */
    public void setOnCancelAction(Runnable onCancelAction) {
        this.onCancelAction = onCancelAction;
    }

    /**
     * 显示下载通知
     */
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        context.registerReceiver(cancelReceiver, new IntentFilter(ACTION_CANCEL));
        Intent cancelIntent = new Intent(ACTION_CANCEL).setPackage(context.getPackageName());
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.update_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在下载新版本")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(0, 0, true)
                .addAction(0, "取消", cancelPendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel();
        }
        finish();
        manager.cancel(NOTIFICATION_ID);
        if (onCancelAction != null) {
            onCancelAction.run();
        }
    }

    private void finish() {
        try {
            context.unregisterReceiver(cancelReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }

    @Override
    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
        this.task = task;
        LogUtil.logDebug(TAG, "taskStart " + task.getUrl());
    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
        LogUtil.logDebug(TAG, "retry " + cause);
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        progress(task, currentOffset, totalLength);
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
        this.task = task;
        if (builder == null || cancelled) {
            return;
        }
        if (totalLength > 0) {
            int percent = (int) (currentOffset * 100 / totalLength);
            builder.setProgress(100, percent, false)
                    .setContentText("正在下载新版本 " + percent + "%");
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                        @NonNull Listener1Assist.Listener1Model model) {
        LogUtil.logDebug(TAG, "taskEnd " + cause);
        finish();
        if (cancelled || builder == null) {
            return;
        }
        if (cause == EndCause.CANCELED) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (onCancelAction != null) {
            onCancelAction.run();
        }
        // A new builder, so the finished notification carries no cancel button.
        NotificationCompat.Builder endBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.update_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(cause == EndCause.COMPLETED ? "新版本下载完成" : "新版本下载失败")
                .setAutoCancel(true);
        if (cause == EndCause.COMPLETED) {
            Intent install = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileProviderHelper.setFileUri(context, install, "application/vnd.android.package-archive",
                    task.getFile(), true);
            endBuilder.setContentIntent(PendingIntent.getActivity(context, 0, install,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(NOTIFICATION_ID, endBuilder.build());
    }
}
