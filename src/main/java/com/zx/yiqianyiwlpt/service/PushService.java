/*
 * A started, unbound service. On every start request it checks whether SysStaticDataService is in
 * the running-services list and starts it if not. The repeating alarm from AlarmScheduler and the
 * start from StartServiceReceiver deliver those requests, so each alarm tick repeats the check.
 * onCreate also calls b.a with this service, its class and 60, once per service instance.
 */
package com.zx.yiqianyiwlpt.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.b.a.b;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.List;

public class PushService extends Service {
    /**
     * 以查询符合条件的业务进程条件的service进程是否运行
     *
     * @param context     上下文
     * @param serviceName service服务名，当前要查询的类类名
     * @return true为服务存活，反之false
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the first 30 entries returned are searched, so a service past that point reads as
        // not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            // Matched by fully qualified class name, so callers pass Class.getName().
            if (info.service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        b.a(this, PushService.class, 60);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug("PushService", "onStartCommand");
        // Checks SysStaticDataService, not this service, because this service is the one the alarm
        // keeps starting.
        boolean serviceRunning = isServiceRunning(getApplicationContext(), SysStaticDataService.class.getName());
        LogUtil.logDebug("PushService", "onCreate serviceRunning:" + serviceRunning);
        if (!serviceRunning) {
            startService(new Intent(AppUtil.getAppContext(), SysStaticDataService.class));
        }
        // The restart mode is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }
}
