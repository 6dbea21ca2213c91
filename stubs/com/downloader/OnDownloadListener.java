package com.downloader;

/**
 * Stand-in for a download manager library that no registry serves: what a download reports to,
 * on the main thread.
 */
public interface OnDownloadListener {
    /** The file is complete. */
    void onDownloadComplete();

    /** The download failed; no file is left. */
    void onError(Error error);
}
