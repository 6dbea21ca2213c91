/*
 * Test scaffolding that plays the Android side under Robolectric: it runs a local DictionaryServer
 * for each test, opens the activities and services the app starts, and steps the paused main
 * looper. The app finds the server through the kamusdaerah.baseUrl system property. waitFor
 * alternates sleeping with idling the looper, so results that background threads post to the main
 * thread get delivered and can be checked.
 */
package id.calbevel.berkarya.kamusdaerah;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.DictionaryServer;

/**
 * Plays the Android host for the tests and the start command: starts what the app starts. A test
 * class that extends it has the server stand-in running in each test.
 */
public class AppHost {
    protected HttpServer server;

    @Before
    public void startServerStandIn() throws IOException {
        server = startServer();
    }

    @After
    public void stopServerStandIn() {
        // A zero delay closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Starts the server stand-in on a free port and points AppUtils.getBaseUrl() at it. */
    public static HttpServer startServer() throws IOException {
        // Port 0 lets the system pick a free port; the data path is relative to the working
        // directory of the test run.
        HttpServer server = DictionaryServer.start(0, Paths.get("stubs/server/data"));
        // Set after start, so the URL carries the port actually bound rather than 0.
        System.setProperty("kamusdaerah.baseUrl", "http://localhost:" + server.getAddress().getPort());
        return server;
    }

    /** Opens MainActivity on the translate tab, its permissions granted unless denied. */
    public static MainActivity openMain(boolean granted) {
        // Granted before the activity is built, so its permission checks during creation already
        // see them.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup() drives the activity through create, start, resume and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, without moving the clock forward.
        idle(0);
        return main;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main thread's due tasks, time advanced by ms. */
    public static void idle(long ms) {
        // Robolectric's paused looper runs only tasks whose time has come, so a delayed post needs
        // ms at least as large as its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread until the condition holds, while other threads work; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit; idling in every round delivers what worker
        // threads posted to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        // Checked once more after the loop, so a condition that turns true on the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Opens the activity that this one started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Taking the intent also removes it from the queue, so a second call returns the next one
        // started, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        // Only an explicit intent has a component here; an implicit one would throw
        // NullPointerException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs each service that the app started, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Drains the queue, so services started by a service running here are also run before the
        // loop ends.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<Service> type = (Class<Service>) Class.forName(intent.getComponent().getClassName());
            // Flags 0 and start id 1 stand for a plain first start.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Writes what the activity shows to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the activity must already have been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The result of mkdirs is ignored; if the folder exists, the write below simply goes
        // ahead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
