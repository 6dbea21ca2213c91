package com.google.android.gms.ads;

/**
 * Plain stand-in for the ad service (not rebuilt, no ad is fetched): a banner size in dp.
 */
public class g_2 {
    public static final g_2 i = new g_2(320, 50);
    public static final g_2 m = new g_2(300, 250);
    public final int width, height;

    g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
