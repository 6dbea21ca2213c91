/*
 * Launch screen that starts MainService unless it is already running and shows the app's version
 * name. After 300 ms it replaces itself with SkipActivity.
 */
package id.calbevel.berkarya.kamusdaerah;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import id.calbevel.berkarya.kamusdaerah.utils.MainService;

public class StartActivity extends AppCompatActivity {
    private final Handler handler = new Handler();
    private final Runnable launchSkipRunnable = () -> {
        startActivity(new Intent(StartActivity.this, SkipActivity.class));
        // Calling finish() keeps the launch screen off the back stack.
        finish();

    };

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        // Constructing AppUtils stores the application context in its static field, which
        // isServiceRunning on the next line needs.
        new AppUtils(getApplicationContext());
        // Check if MainService is Still Running
        if (!AppUtils.isServiceRunning(MainService.class)) {
            Log.i(AppUtils.getLogTag(), "Starting Service ...");
            Intent startServiceIntent = new Intent(this, MainService.class);
            startService(startServiceIntent);
        }

        PackageInfo pInfo = null;

        try {
            // Flag 0 requests only the basic package info, which is enough for versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pInfo.versionName;

        TextView textView = findViewById(R.id.tv_version);
        textView.setText(versionName);

        handler.postDelayed(launchSkipRunnable, 300);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending launch here means closing this screen within the 300 ms delay
        // doesn't start SkipActivity afterwards.
        this.handler.removeCallbacks(launchSkipRunnable);
        super.onDestroy();
    }
}
