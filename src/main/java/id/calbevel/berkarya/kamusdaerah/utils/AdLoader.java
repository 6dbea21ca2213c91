/*
 * Builds a banner as a light gray blank View, sized to the given AdSize and labelled with the ad
 * unit string; no ad is requested.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;

/**
 * Builds the banners. The ad service is a plain stand-in (see README): a banner is a blank space
 * of its size, and no ad is fetched.
 */
public class AdLoader {
    private final Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    public View loadBanner(AdSize size, int adUnitIdRes) {
        float density = context.getResources().getDisplayMetrics().density;
        View banner = new View(context);
        // AdSize is in density-independent pixels, so it is scaled by the screen density: a 320 by
        // 50 size at density 2.0 gives 640 by 100 pixels, and the int cast truncates.
        banner.setLayoutParams(new LinearLayout.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
        banner.setBackgroundColor(Color.LTGRAY);
        // The text of the ad unit id resource is kept only as the view's content description.
        banner.setContentDescription(context.getString(adUnitIdRes));
        return banner;
    }
}
