/*
 * Application class that records itself as a static singleton in onCreate and lazily builds one
 * Volley request queue for the whole process. At startup it also asks Google Play services to
 * update the security provider.
 */
package id.calbevel.berkarya.kamusdaerah;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;

public class AppController extends MultiDexApplication {
    private static AppController instance;
    private RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        return AppController.instance;
    }

    /**
     * The queue is created on the first call and reused after that. It is built from the
     * application context.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs multidex support while the base context is attached, ahead of onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppController.instance = this;
        try {
            // If Play services is missing or needs repair, the exception is dropped and startup
            // continues.
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e2) {
        }
    }
}
