/*
 * On each start, runs AppUtils.downloadLanguages on a background thread named WORKER and then sets
 * the next alarm through AppUtils.scheduleAlarm, whether or not the download succeeded.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import id.calbevel.berkarya.kamusdaerah.AppUtils;

/**
 * Keeps bahasa.json current: each start refreshes it from the server on a worker thread, one
 * worker at a time, then sets the alarm that starts this service again.
 */
public class MainService extends Service {
    static final String WORKER = "MainService.downloadLanguages";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Constructed with the application context before any of the static AppUtils calls below
        // are made.
        new AppUtils(getApplicationContext());
        // A live thread with this name means a refresh is already under way, so a repeated start
        // returns without starting a second one.
        if (AppUtils.findThreadsByName(WORKER).isEmpty()) {
            new Thread(() -> {
                try {
                    AppUtils.downloadLanguages(this);
                } catch (Exception e) {
                    Log.w(AppUtils.getLogTag(), "downloadLanguages: " + e);
                }
                // This sits outside the try, so the next alarm is set even when the download
                // throws.
                AppUtils.scheduleAlarm();
            }, WORKER).start();
        }
        // The system will not recreate the service if it is killed; the alarm is what starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
