/*
 * Builds an ongoing, minimum-priority notification whose title is the background-location string.
 * On Android 8.0 and later it creates the notification channel first. buildNotification calls
 * createChannel, which sets up the manager and a fresh builder, and then configures and builds
 * that builder.
 */
package com.zx.yiqianyiwlpt.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zx.yiqianyiwlpt.R;

public class NotificationHelper {


    private Context context;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private NotificationCompat.Action action;


    public NotificationHelper(Context context) {
        // Only the application context is kept, so the helper does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 创建通道
     *
     * @param channelId          通道的id
     * @param channelName        通道的名字
     * @param channelDescription 通道的描述
     * @param importance         通道的重要性
     */
    public void createChannel(String channelId, String channelName, String channelDescription, int importance) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //android 8.0添加通道，兼容低版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            // Creating a channel whose id already exists only updates its name and description, so
            // repeated calls do not add channels.
            manager.createNotificationChannel(channel);

        }
        // A new builder is made on every call, so settings from an earlier build do not carry
        // over.
        builder = new NotificationCompat.Builder(context, channelId);
        if (action != null) {
            builder.addAction(action);
        }
    }

    public Notification buildNotification(String channelId, String channelName, String channelDescription, int importance) {
        createChannel(channelId, channelName, channelDescription, importance);
        // Ongoing keeps the notification from being swiped away, and onlyAlertOnce stops repeat
        // alerts when it is posted again.
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(context.getString(R.string.background_location))
                .setContentText(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.update_logo);
        Notification notification = builder.build();
        // Assigning after build keeps the DEFAULT_LIGHTS set on the builder, so the returned
        // notification carries no sound.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        return notification;
    }


}
