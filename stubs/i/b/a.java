package i.b;

/**
 * Stand-in for a download manager library that no registry serves: the error of a failed
 * download.
 */
public class a {
    public final Exception cause;

    public a(Exception cause) {
        this.cause = cause;
    }
}
