/*
 * Drives start-up from end to end in a single test and prints where each screenshot went. The
 * local server is started before StartActivity so that the service the activity starts can fetch
 * the language list. Under Robolectric a started service runs only when runStartedServices is
 * called, and its written file is then polled for.
 */
package id.calbevel.berkarya.kamusdaerah;

import static id.calbevel.berkarya.kamusdaerah.AppHost.*;

import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app under Robolectric with the server stand-in, from
 * StartActivity through SkipActivity to MainActivity, and writes a PNG of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        startServer();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("StartActivity: " + screenshot(start, "1-start"));
        runStartedServices();
        File languages = new File(start.getFilesDir(), "bahasa.json");
        waitFor(languages::exists);
        System.out.println("MainService wrote " + languages);
        idle(300);
        SkipActivity skip = next(start);
        idle(1000);
        System.out.println("SkipActivity: " + screenshot(skip, "2-skip"));
        // Ten seconds in all on the skip screen is past the countdown, so the skip button has
        // appeared.
        idle(9000);
        View skipButton = skip.findViewById(R.id.action_skip);
        System.out.println("skip button visible: " + (skipButton.getVisibility() == View.VISIBLE) + ", "
                + screenshot(skip, "2-skip-button"));
        skipButton.performClick();
        MainActivity main = next(skip);
        idle(1000);
        System.out.println("MainActivity: " + screenshot(main, "3-main"));
    }
}
