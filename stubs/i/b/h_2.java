package i.b;

/**
 * Stand-in for a download manager library that no registry serves: the timeouts that every
 * download uses, in milliseconds.
 */
public class h_2 {
    final int readTimeout, connectTimeout;

    h_2(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public static b f() {
        return new b();
    }

    public static class b {
        private int readTimeout = 20000, connectTimeout = 20000;

        public b b(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public b a(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public h_2 a() {
            return new h_2(readTimeout, connectTimeout);
        }
    }
}
