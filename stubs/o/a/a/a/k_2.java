package o.a.a.a;

/**
 * Stand-in for a first-use tour library that no registry serves: the delay before each step.
 */
public class k_2 {
    long delay;

    public void a(long delay) {
        this.delay = delay;
    }
}
