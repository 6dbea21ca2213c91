package i.b;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a download manager library that no registry serves: starts downloads of a URL into
 * a file and cancels them by id.
 */
public class g_2 {
    static h_2 config = h_2.f().a();
    static final Map<Integer, i.b.r.a> running = new ConcurrentHashMap<>();
    static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Sets the timeouts of every later download. */
    public static void a(Context context, h_2 config) {
        g_2.config = config;
    }

    /** A download of url into dir/file, started by its a(listener). */
    public static i.b.r.a a(String url, String dir, String file) {
        return new i.b.r.a(url, dir, file);
    }

    /** Cancels the running download with this id: its cancel callback runs and no file is left. */
    public static void a(int id) {
        i.b.r.a download = running.remove(id);
        if (download != null) {
            download.cancel();
        }
    }

    public static int readTimeout() {
        return config.readTimeout;
    }

    public static int connectTimeout() {
        return config.connectTimeout;
    }

    /** Runs the download on a worker thread while it is listed under its id. */
    public static void start(int id, i.b.r.a download, Runnable work) {
        running.put(id, download);
        executor.execute(() -> {
            work.run();
            running.remove(id);
        });
    }
}
