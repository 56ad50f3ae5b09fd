/*
 * Holds two static helpers: one switches on the StartServiceReceiver component, and the other
 * registers a repeating wake-up alarm that starts a given service class. StartServiceReceiver
 * calls scheduleRepeating with PushService and its class name as the action.
 */
package com.zx.yiqianyiwlpt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.zx.yiqianyiwlpt.receiver.StartServiceReceiver;

public class AlarmScheduler {
    /**
     * 启用开机自启动广播接收者
     *
     * @param context 上下文
     */
    public static void enableReceiver(Context context) {
        ComponentName component = new ComponentName(context, StartServiceReceiver.class);
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 开启定时器，间隔一段时间开启service
     *
     * @param context 上下文
     * @param pClass  service服务类
     * @param action  服务唯一标识
     */
    public static void scheduleRepeating(Context context, Class<?> pClass, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, pClass);
        intent.setAction(action);
        // Request code 0 with no flags reuses an equal PendingIntent (same component and action),
        // so calling again for the same class and action replaces the earlier alarm instead of
        // adding a second one.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        // The first trigger is immediate (current elapsed time), then repeats every 5 * 1000 =
        // 5000 ms. ELAPSED_REALTIME_WAKEUP wakes the device, and the platform may batch repeating
        // alarms, so ticks can arrive later.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 1000L, sender);
    }

}
