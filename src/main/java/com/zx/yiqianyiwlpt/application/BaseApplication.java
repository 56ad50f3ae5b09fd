/*
 * Application entry point that stores main-thread handles in static fields for the rest of the
 * app. Then, only in the process named after the package, it copies the bundled databases, starts
 * SysStaticDataService and restores the cached ApplicationInfo. Push scheduling and ShareSDK setup
 * run in every process that creates this Application.
 */
package com.zx.yiqianyiwlpt.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.ShareSDK;

import com.zx.yiqianyiwlpt.cache.AppDataManager;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.service.AlarmScheduler;
import com.zx.yiqianyiwlpt.service.PushService;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AssertsUtil;

import java.util.List;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static Thread mainThread;
    private static int mainTid = -1;
    private static Handler mainHandler;
    private static Looper mainLooper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because getCurrentProcessName matches it against process ids. onCreate runs on
        // the main thread, and on Android the main thread's id equals its process id.
        mainTid = android.os.Process.myTid();//目前的线程id
        mainThread = Thread.currentThread();
        // Created on the main thread, so this Handler posts to the main looper.
        mainHandler = new Handler();
        mainLooper = getMainLooper();
        instance = this;
        String processName = getCurrentProcessName();
        // Each process of the app creates its own Application. This check limits the database
        // copies, the service start and the cache restore to the main process. A null name, such
        // as when the process list is unavailable, skips them.
        if (!StringUtil.isBlank(processName) && processName.equals(getPackageName())) {
            AssertsUtil.copyAssetDatabase("SystemConfigData.db");
            AssertsUtil.copyAssetDatabase("SysStaticData.db");
            startService(new Intent(this, SysStaticDataService.class));
            AppDataManager aCache = AppDataManager.getInstance(this);
            Object appInfo = aCache.readObject("applicationInfo");
            LogUtil.logDebug("BaseApplication", "aCache:" + (appInfo == null));
            // The cached object is copied into the existing ApplicationInfo singleton, so other
            // holders of that instance see the restored values. Nothing is restored when the cache
            // has no entry.
            if (appInfo != null) {
                ApplicationInfo.getInstance().copy((ApplicationInfo) appInfo);
            }
        }
        initPushService();
        ShareSDK.initSDK(this);
    }


    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 获取主线程id
     */
    public static int getMainTid() {
        return mainTid;
    }

    public static Looper getMainThreadLooper() {
        return mainLooper;
    }

    // 启动推送服务
    private void initPushService() {
        // Runs in every process, outside the process check above. The receiver is enabled before
        // the repeating alarm for PushService is scheduled.
        AlarmScheduler.enableReceiver(this);
        AlarmScheduler.scheduleRepeating(this, PushService.class,
                PushService.class.getName());
    }


    private String getCurrentProcessName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            // The first entry whose pid equals mainTid wins. If none matches, null is returned and
            // the main-process setup is skipped.
            if (info.pid == mainTid) {
                LogUtil.logDebug("BaseApplication", "processName:" + info.processName);
                return info.processName;
            }
        }
        return null;
    }
}
