/*
 * Checks the splash-to-skip-to-main timing and the background refresh of the language list. The
 * refresh test starts the service by hand and waits for its single alarm. It then fires that
 * alarm's PendingIntent to show that the service runs again and leaves exactly one later alarm.
 * The last test shows that the alarm is set even when the request fails.
 */
package id.calbevel.berkarya.kamusdaerah;

import static id.calbevel.berkarya.kamusdaerah.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void splashThenSkipScreenWithCountdownThenMain() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("1.0", text(start, R.id.tv_version));
        // About 300 ms of splash pass before it hands over to SkipActivity and finishes.
        idle(300);
        SkipActivity skip = next(start);
        assertTrue(start.isFinishing());
        assertEquals(1, ((LinearLayout) skip.findViewById(R.id.addView)).getChildCount());
        View skipButton = skip.findViewById(R.id.action_skip);
        idle(1000);
        // One second into the countdown the label reads 7 and the skip button is still hidden.
        // Another 8000 ms, nine seconds in all, shows the button.
        assertEquals("7 detik", text(skip, R.id.waktu));
        assertEquals(View.GONE, skipButton.getVisibility());
        idle(8000);
        assertEquals(View.VISIBLE, skipButton.getVisibility());
        skipButton.performClick();
        assertTrue(next(skip) instanceof MainActivity);
        assertTrue(skip.isFinishing());
    }

    @Test
    public void serviceRefreshesLanguagesThenTheAlarmRepeatsIt() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf(start.getSystemService(AlarmManager.class));
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        File languages = new File(start.getFilesDir(), "bahasa.json");
        JSONObject list = new JSONObject(new String(Files.readAllBytes(languages.toPath()), "UTF-8"));
        assertEquals("jawa", list.getJSONArray("response").getJSONObject(0).getString("bahasa_id"));
        // These values come from the local server's language list: the first entry's id and the
        // second entry's count.
        assertEquals(18, list.getJSONArray("response").getJSONObject(1).getInt("jumlah"));

        languages.delete();
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // Advancing the clock before firing makes the rescheduled alarm's time strictly later than
        // the first one's, which the wait below checks.
        idle(1000);
        first.operation.send();
        idle(0);
        runStartedServices();
        waitFor(() -> {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            return next != null && next.triggerAtTime > first.triggerAtTime;
        });
        // There is still one alarm, so the new one replaces the old rather than adding to it. The
        // recreated file proves the service fetched the list again.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(languages.exists());
    }

    @Test
    public void withoutTheServerTheAlarmIsStillSet() throws Exception {
        server.stop(0);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf(start.getSystemService(AlarmManager.class));
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        assertFalse(new File(start.getFilesDir(), "bahasa.json").exists());
    }
}
