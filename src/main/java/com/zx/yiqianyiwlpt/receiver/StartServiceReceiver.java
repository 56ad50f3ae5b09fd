/*
 * On any broadcast it receives, starts SysStaticDataService and PushService and then schedules a
 * repeating alarm that keeps restarting PushService. The intent's action is not checked, so every
 * broadcast routed here runs the same steps.
 */
package com.zx.yiqianyiwlpt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zx.yiqianyiwlpt.service.AlarmScheduler;
import com.zx.yiqianyiwlpt.service.PushService;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

/**
 * Description: 开机自启动广播接收者
 */
public class StartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //开机自动启动的服务
        Intent startServiceIntent = new Intent(context, SysStaticDataService.class);
        // Both services are started before the alarm is set, so the first alarm tick finds
        // PushService already running.
        context.startService(startServiceIntent);

        Intent pushServiceIntent = new Intent(context, PushService.class);
        context.startService(pushServiceIntent);
        LogUtil.logDebug("StartServiceReceiver", "开机自启动服务");

        //开启定时器保活服务
        AlarmScheduler.scheduleRepeating(AppUtil.getAppContext(), PushService.class, PushService.class.getName());
    }


}
