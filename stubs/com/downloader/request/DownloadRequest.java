package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a download manager library that no registry serves: one download, an HTTP GET
 * written to a part file that becomes dir/file only when it is complete and not cancelled.
 * Callbacks run on the main thread.
 */
public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file, part;
    private Runnable onCancel;
    private boolean cancelled;

    public DownloadRequest(String url, String dir, String file) {
        this.url = url;
        this.file = new File(dir, file);
        this.part = new File(dir, file + ".part");
    }

    /** Builds the request. */
    public DownloadRequest build() {
        return this;
    }

    /** Runs on the main thread when the download is cancelled. */
    public DownloadRequest setOnCancelListener(Runnable onCancel) {
        // Only a cancel listener can be set, as a Runnable. The library's request also takes
        // start-or-resume, pause and progress listeners.
        this.onCancel = onCancel;
        return this;
    }

    /** Starts the download; returns its id. */
    public int start(OnDownloadListener listener) {
        int id = ids.incrementAndGet();
        PRDownloader.start(id, this, () -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(PRDownloader.connectTimeout());
                connection.setReadTimeout(PRDownloader.readTimeout());
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (finish()) {
                    mainThread.post(listener::onDownloadComplete);
                }
            } catch (IOException e) {
                part.delete();
                if (!isCancelled()) {
                    mainThread.post(() -> listener.onError(new Error(e)));
                }
            }
        });
        return id;
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    /** Moves the part file into place unless the download was cancelled. */
    private synchronized boolean finish() throws IOException {
        if (cancelled) {
            part.delete();
            return false;
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
        return true;
    }

    public synchronized void cancel() {
        cancelled = true;
        part.delete();
        if (onCancel != null) {
            mainThread.post(onCancel);
        }
    }
}
