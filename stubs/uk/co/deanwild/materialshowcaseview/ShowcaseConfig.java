package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for a first-use tour library that no registry serves: the delay before each step.
 */
public class ShowcaseConfig {
    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
