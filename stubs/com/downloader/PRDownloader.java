package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a download manager library that no registry serves: starts downloads of a URL into
 * a file and cancels them by id.
 */
public class PRDownloader {
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Sets the timeouts of every later download. */
    public static void initialize(Context context, PRDownloaderConfig config) {
        // The context is ignored here, while the library keeps it. The library also offers pause,
        // resume and cancelAll, which this stub lacks.
        PRDownloader.config = config;
    }

    /** A download of url into dir/file, started by its start(listener). */
    public static DownloadRequest download(String url, String dir, String file) {
        return new DownloadRequest(url, dir, file);
    }

    /** Cancels the running download with this id: its cancel callback runs and no file is left. */
    public static void cancel(int id) {
        DownloadRequest download = running.remove(id);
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
    public static void start(int id, DownloadRequest download, Runnable work) {
        running.put(id, download);
        executor.execute(() -> {
            work.run();
            running.remove(id);
        });
    }
}
