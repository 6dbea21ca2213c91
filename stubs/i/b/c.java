package i.b;

/**
 * Stand-in for a download manager library that no registry serves: what a download reports to,
 * on the main thread.
 */
public interface c {
    /** The file is complete. */
    void a();

    /** The download failed; no file is left. */
    void a(a error);
}
