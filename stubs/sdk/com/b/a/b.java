/*
 * Stand-in for the keep-alive helper the app uses under its obfuscated name (com.b.a.b): it keeps a
 * service running by having the AlarmManager start it again at a fixed interval.
 */
package com.b.a;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public final class b {
    private b() {
    }

    /**
     * Starts the service every intervalSeconds seconds from now on (replacing an earlier schedule
     * for the same service), through a repeating elapsed-time alarm.
     */
    public static void a(Context context, Class<?> serviceClass, int intervalSeconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, flags);
        long interval = intervalSeconds * 1000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
    }
}
