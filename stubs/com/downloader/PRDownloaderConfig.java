package com.downloader;

/**
 * Stand-in for a download manager library that no registry serves: the timeouts that every
 * download uses, in milliseconds.
 */
public class PRDownloaderConfig {
    final int readTimeout, connectTimeout;

    PRDownloaderConfig(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Timeouts only: the library's builder also sets a user agent, an HTTP client and database
         * use.
         */
        private int readTimeout = 20000, connectTimeout = 20000;

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(readTimeout, connectTimeout);
        }
    }
}
