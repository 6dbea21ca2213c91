package com.downloader;

/**
 * Stand-in for a download manager library that no registry serves: the error of a failed
 * download.
 */
public class Error {
    /**
     * Only the exception is kept here, whereas the library's Error reports whether the failure
     * came from the server or the connection.
     */
    public final Exception cause;

    public Error(Exception cause) {
        this.cause = cause;
    }
}
