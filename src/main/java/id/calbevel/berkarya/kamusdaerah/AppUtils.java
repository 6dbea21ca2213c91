/*
 * Static helpers shared across the app: they build the API base URL and device identifier,
 * download language data to bahasa.json in internal storage, check for a running service and
 * schedule a one-minute wake-up alarm. Several helpers read the static appContext, so an AppUtils
 * must be constructed with the application context before isServiceRunning, scheduleAlarm or the
 * instance loaders are used. loadSettings reads back the file that downloadLanguages writes, and
 * falls back to the bundled b.json asset.
 */
package id.calbevel.berkarya.kamusdaerah;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import id.calbevel.berkarya.kamusdaerah.utils.AlarmBroadcastReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static Context appContext;

    public AppUtils(final Context applicationContext) {
        appContext = applicationContext;
    }

    /**
     * Scans a snapshot of every live thread and returns those whose name equals threadName
     * exactly. The result is empty when none match.
     */
    public static Collection findThreadsByName(String threadName) {
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();

        Collection<Thread> threads = new ArrayList<Thread>();

        for (Thread thread : threadSet) {
            if (thread.getName().equals(threadName)) {
                threads.add(thread);
            }
        }
        return threads;
    }

    public static void downloadLanguages(final Context context) throws IOException, JSONException {
        //Request ID
        Log.i("getDariServer", getBaseUrl() + "/translator/get" + "?device=" + getDeviceId(context));
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(AppUtils.getBaseUrl() + "/translator/get");
        // execute() is synchronous, so this method blocks and must run off the main thread, where
        // Android rejects network calls. A body that isn't a JSON object, or lacks a boolean
        // success, throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(client.newCall(builder.build()).execute().body().string());
        if (jsonObject.getBoolean("success")) {
            // The whole response object is stored, success flag included, and readFromLocalFile
            // later parses this same file. Any earlier copy is deleted first, so the file holds
            // only the latest download.
            String filepath = context.getFilesDir().getAbsolutePath() + "/bahasa.json";
            //Create file
            File file = new File(filepath);
            if (file.exists())
                file.delete();
            //Write file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(jsonObject.toString().getBytes());
            fos.close();
        } else {
            // On failure the server's response text is only logged, and any existing file is left
            // as it was.
            Log.d(getLogTag(), jsonObject.getString("response"));
        }
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceId(Context context) {
        // The ID is Build.SERIAL followed directly by ANDROID_ID, with no separator.
        return Build.SERIAL + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void scheduleAlarm() {

        // Construct an intent that will execute the AlarmBroadcastReceiver
        Intent intent = new Intent(appContext, AlarmBroadcastReceiver.class);
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(appContext, 10,
                intent, 0);
        AlarmManager alarm = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            // Cancelling with an equal PendingIntent (same receiver, request code 10) first means
            // repeated calls leave one pending alarm rather than several.
            alarm.cancel(pIntent);
            // One-shot alarm one minute from now
            long delayMS = 60 * 1000;

            // Picks the strongest one-shot API the device offers: from API 23 the alarm may fire
            // in Doze, from 19 it is exact, and older versions use set(). All three use
            // elapsed-realtime wake-up, so wall-clock changes don't shift the 60000 ms delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMS, pIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMS, pIntent);
            } else {
                alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMS, pIntent);
            }
        }
    }


    public static String getLogTag() {
        return "dictionary.example";
    }


    /**
     * Base URL of the API
     */
    public static String getBaseUrl() {
        // Returns the kamusdaerah.baseUrl system property when it is set, and the default
        // otherwise. Callers append paths such as /translator/get.
        return System.getProperty("kamusdaerah.baseUrl", "https://dictionary.example");
    }

    public int getRequestTimeout() {
        return 5000;
    }

    private JSONObject readFromLocalFile() throws IOException, JSONException {
        Log.w(getLogTag(), "readFromLocalFile()\n");
        String filepath = appContext.getFilesDir().getAbsolutePath() + "/bahasa.json";
        //Read file
        FileInputStream fis = new FileInputStream(filepath);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        while (true) {
            byte b = (byte) fis.read();
            if (b == -1) {
                break;
            }
            bytes.write(b);
        }
        JSONObject jsonObject = new JSONObject(bytes.toString());
        bytes.close();
        fis.close();
        return jsonObject;
    }

    /**
     * Tries the downloaded bahasa.json first, and any exception there, including a missing file,
     * falls back to the b.json asset. Returns null when both fail, so callers must check.
     */
    public JSONObject loadSettings() {

        JSONObject jsonObject = null;
        try {
            jsonObject = readFromLocalFile();
        } catch (Exception e) {
            Log.w(getLogTag(), "Failed to read local setting at AppSettings.readFromLocalFile()\n");
            try {
                jsonObject = loadFromAsset(appContext, "b.json");
            } catch (JSONException ex) {
                Log.w(getLogTag(), "Failed to read local setting at AppSettings.loadFromAsset()\n");
            }
        }

        return jsonObject;
    }

    public JSONObject loadFromAsset(Context context, String jsonFileName) throws JSONException {
        Log.w(getLogTag(), "loadFromAsset()\n");
        String json;
        try {
            // Reads the asset with a single read sized by available(). An IOException is printed
            // and yields null, while malformed JSON throws JSONException.
            InputStream is = context.getAssets().open(jsonFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return new JSONObject(json);
    }

}
