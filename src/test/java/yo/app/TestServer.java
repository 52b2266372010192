/*
 * Test helper that starts the weather test server once per JVM, on the port taken from the
 * weather_server_url resource, and runs Robolectric's main looper while polling a condition.
 */
package yo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import yo.stub.StubServer;

/**
 * Starts the stand-in server once, on the port of the settings, and waits on the main looper.
 */
public final class TestServer {
    private static boolean ourIsStarted;

    public static void start() throws IOException {
        if (ourIsStarted) return;
        String url = RuntimeEnvironment.getApplication().getString(R.string.weather_server_url);
        try {
            // If the port is already bound, that server is used; ourIsStarted is set either way,
            // so start never tries again.
            StubServer.start(Uri.parse(url).getPort());
        } catch (BindException e) {
            // already served, by the README's start command
        }
        ourIsStarted = true;
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep give at least 10 s; the condition is checked
        // before each round, so one that already holds returns without idling, and the final
        // assert fails the test if it never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
