// Stand-in for the Estimote SDK's com.estimote.sdk.service.BeaconService (no registry serves the
// SDK): only its scan alarm, ScanAlarmBroadcastReceiver.b(Context, long), which the app's scan
// controller calls to schedule the next scan cycle.
package com.estimote.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public class BeaconService extends Service {
    public static final String ACTION_SCAN_ALARM = "com.estimote.sdk.service.SCAN_ALARM";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class ScanAlarmBroadcastReceiver extends BroadcastReceiver {

        /** Sets (or replaces) the alarm that ends the current scan cycle after delayMillis. */
        public static void b(Context context, long delayMillis) {
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            final Intent intent = new Intent(context, ScanAlarmBroadcastReceiver.class).setAction(ACTION_SCAN_ALARM);
            final PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pending);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context, BeaconService.class).setAction(ACTION_SCAN_ALARM));
        }
    }
}
