/*
 * Checks the keep-alive path. When its alarm fires, PushService starts SysStaticDataService unless
 * the activity manager lists that service as running. The boot broadcast starts both services and
 * arms the alarm again. Phone.startedServices is called once to drain earlier starts, and each
 * later call is expected to hold only new ones.
 */
package com.zx.yiqianyiwlpt.services;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.receiver.StartServiceReceiver;
import com.zx.yiqianyiwlpt.service.PushService;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The keep-alive alarm and service, and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    /**
     * The PushService class name, used both as the alarm's key for Phone.fire and Phone.alarm and
     * as the expected started-service name.
     */
    private static final String KEEP_ALIVE = PushService.class.getName();

    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * Reduces started intents to their component class names, so lists of services can be compared
     * in order.
     */
    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void keepAliveAlarmRestartsTheLocationServiceOnlyWhenItIsNotRunning() throws Exception {
        // Drains service starts left over from app start-up.
        Phone.startedServices();
        Phone.fire(KEEP_ALIVE);
        List<Intent> started = Phone.startedServices();
        assertEquals(Collections.singletonList(KEEP_ALIVE), names(started));
        // Runs PushService with its start intents. With no running services listed, it starts the
        // location service.
        Phone.run(PushService.class, started);
        assertEquals(Collections.singletonList(SysStaticDataService.class.getName()), names(Phone.startedServices()));

        // The system lists the location service as running: the next round starts nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Builds a RunningServiceInfo for SysStaticDataService and gives it to the shadow activity
        // manager as the only running service.
        running.service = new ComponentName(Phone.app(), SysStaticDataService.class);
        Shadows.shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Phone.fire(KEEP_ALIVE);
        Phone.run(PushService.class, Phone.startedServices());
        // The second round runs PushService again, and nothing new is started.
        assertTrue(Phone.startedServices().isEmpty());
    }

    @Test
    public void bootStartsBothServicesAndArmsTheKeepAliveAlarm() throws Exception {
        // The app switched its boot receiver on when it started.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Phone.app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(Phone.app(), StartServiceReceiver.class)));
        // Drains the starts from app start-up before the boot is simulated.
        Phone.startedServices();
        // A restart clears every alarm.
        ((android.app.AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE)).cancel(Phone.alarm(KEEP_ALIVE).operation);
        // After the cancel, no keep-alive alarm is registered, so the non-null check below can
        // only pass if the boot receiver arms it.
        assertEquals(null, Phone.alarm(KEEP_ALIVE));

        // Boot starts the location service first and then PushService, and leaves the keep-alive
        // alarm set.
        Phone.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(java.util.Arrays.asList(SysStaticDataService.class.getName(), KEEP_ALIVE),
                names(Phone.startedServices()));
        assertNotNull(Phone.alarm(KEEP_ALIVE));
    }
}
