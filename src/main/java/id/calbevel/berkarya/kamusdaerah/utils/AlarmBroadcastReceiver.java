/*
 * Starts MainService each time its broadcast arrives and ignores the intent's contents, so the
 * refresh that service runs repeats on the alarm's schedule.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that AppUtils.scheduleAlarm sets: starts MainService again.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MainService.class));
    }
}
