package id.calbevel.berkarya.kamusdaerah;

import android.content.Context;

import com.google.android.gms.common.e;
import com.google.android.gms.common.f;

import h.n.a;
import h.n.b;

import i.a.a.n_2;

public class AppController extends b {
    private static AppController instance;
    private n_2 requestQueue;

    /**
     * Returns the instance set in onCreate; a call made before the application's onCreate has run
     * gets null.
     */
    public static synchronized AppController getInstance() {
        return AppController.instance;
    }

    /**
     * Built lazily on the first call and reused afterwards, so every caller shares one queue made
     * from the application context.
     */
    public n_2 getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = i.a.a.w.n_2.a(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        a.c(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppController.instance = this;
        try {
            i.d.b.a.c.a.a(this);
        } catch (f e) {
        } catch (e e2) {
        }
    }
}
