/*
 * Robolectric tests of CurrentWeather and LocationWeather against the test server: a combined load
 * of current weather and forecast, reuse of running tasks and fresh records, expiry limits from
 * debug JSON, timed auto update, own versus app-wide provider, the geo location, and failure and
 * dispose behaviour. Tests run the main looper through waitFor, idle or idleFor, so posted
 * callbacks and timers run on the test thread.
 */
package yo.lib.model.location.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yo.app.TestServer.waitFor;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.core.task.Task;
import rs.lib.core.task.TaskEvent;
import rs.lib.signal.DeltaEvent;
import rs.lib.time.TimeUtil;

import yo.app.TestServer;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.StationInfo;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherUpdater;

@RunWith(RobolectricTestRunner.class)
public class LocationWeatherTest {
    /**
     * One hour in ms, 3600000.
     */
    private static final long HOUR = 3600 * 1000L;
    private final Location myLocation = new Location(new LocationManager(), "100");

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Every CurrentWeather in these tests gets onLocationChange before it is reloaded or given
     * debug JSON.
     */
    private CurrentWeather current() {
        CurrentWeather current = new CurrentWeather(myLocation);
        current.onLocationChange();
        return current;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsCurrentAndForecastInOneCompositeTask() throws Exception {
        LocationWeather weather = new LocationWeather(myLocation);
        List<Task> managerTasks = new ArrayList<>();
        List<Object> currentTasks = new ArrayList<>();
        List<Task> composites = new ArrayList<>();
        List<LocationWeatherDelta> deltas = new ArrayList<>();
        WeatherManager.geti().onNewTask.add(e -> managerTasks.add(((TaskEvent) e).getTask()));
        weather.current.onNewTask.add(currentTasks::add);
        weather.onNewTask.add(e -> {
            Task composite = ((TaskEvent) e).getTask();
            composite.onFinishSignal.add(f -> {
                // A composite is counted only if every load task WeatherManager reported has
                // finished by the time the composite finishes.
                if (managerTasks.stream().allMatch(Task::isFinished)) composites.add(composite);
            });
        });
        weather.onChange.add(e -> deltas.add((LocationWeatherDelta) ((DeltaEvent) e).delta));
        weather.onLocationSwitch();
        weather.reload(false);
        // Waits for one counted composite, current weather present and a forecast of two
        // intervals.
        waitFor(() -> composites.size() == 1 && weather.current.have() && weather.forecast.intervals.size() == 2);
        // WeatherManager reports two load tasks, one each for current weather and forecast, while
        // CurrentWeather reports only its own.
        assertEquals(2, managerTasks.size());
        assertEquals(1, currentTasks.size());
        CurrentWeather current = weather.current;
        assertTrue(current.have());
        assertEquals(-2.5f, current.getWeather().temperature, 0);
        assertEquals("overcast", current.getWeather().sky);
        assertEquals("foreca", current.getWeather().providerId);
        assertEquals("foreca", current.getLastResponseProviderId());
        assertTrue(current.getUpdateTime() > 0);
        // Each delta flags which part changed; both flags must appear across the events.
        assertTrue(deltas.stream().anyMatch(d -> d.current));
        assertTrue(deltas.stream().anyMatch(d -> d.forecast));
    }

    @Test
    public void reusesTheRunningTaskAndAFreshRecord() throws Exception {
        CurrentWeather current = current();
        WeatherLoadTask task = current.reload(false);
        // A reload while the load is running returns that same task.
        assertSame(task, current.reload(false));
        waitFor(task::isFinished);
        // After the load, a non-forced reload finds a fresh record and returns an already finished
        // task, while a forced one starts a new load.
        assertTrue(current.reload(false).isFinished());
        assertFalse(current.reload(true).isFinished());
    }

    private static JSONObject json(long age) throws Exception {
        // updateTime lies age ms before now, under the provider id "debug".
        return new JSONObject().put("provider", "debug").put("updateTime", TimeUtil.now() - age)
                .put("temperature", 21).put("sky", "clear");
    }

    private static boolean expiredAt(CurrentWeather current, long age) throws Exception {
        current.setDebugJson(json(age));
        // idle lets the work that setDebugJson posts run before expiry is read.
        idle();
        return current.isExpired();
    }

    @Test
    public void showsDebugJsonAndExpiresByAge() throws Exception {
        CurrentWeather current = current();
        // The default limit lies between 3 h minus 60 s and 3 h plus 5 s.
        assertFalse(expiredAt(current, 3 * HOUR - 60000));
        assertEquals("clear", current.getWeather().sky);
        assertEquals("debug", current.getLastResponseProviderId());
        assertTrue(expiredAt(current, 3 * HOUR + 5000));
        // This flag raises the limit to between 4 h and 8 h plus 5 s.
        current.presentationSafeExpirationAge = true;
        assertFalse(expiredAt(current, 4 * HOUR));
        assertTrue(expiredAt(current, 8 * HOUR + 5000));
        // With this StationInfo set, the limit lies between 79 and 81 min.
        myLocation.getInfo().setStationInfo(new StationInfo(true));
        assertFalse(expiredAt(current, 79 * 60000));
        assertTrue(expiredAt(current, 81 * 60000));

        List<Object> changes = new ArrayList<>();
        current.onChange.add(changes::add);
        // At 5 s short of 80 min the weather is fresh; after 7 s of looper time it turns expired
        // by itself and exactly one change event is dispatched.
        assertFalse(expiredAt(current, 80 * 60000 - 5000));
        changes.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(current.isExpired());
        assertEquals(1, changes.size());
    }

    @Test
    public void autoUpdateLoadsOnItsPeriodUntilOff() throws Exception {
        CurrentWeather current = current();
        List<Task> tasks = new ArrayList<>();
        WeatherManager.geti().onNewTask.add(e -> tasks.add(((TaskEvent) e).getTask()));
        // After idle, turning auto update on has started exactly one load.
        current.setAutoUpdate(true);
        idle();
        assertEquals(1, tasks.size());
        waitFor(tasks.get(0)::isFinished);
        // One PERIOD_MS of looper time, 900000 ms, starts the second load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WeatherUpdater.PERIOD_MS));
        assertEquals(2, tasks.size());
        waitFor(tasks.get(1)::isFinished);
        current.setAutoUpdate(false);
        // With auto update off, three more periods start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * WeatherUpdater.PERIOD_MS));
        assertEquals(2, tasks.size());
    }

    @Test
    public void reloadsWithItsOwnOrTheAppWideProvider() throws Exception {
        CurrentWeather own = current();
        // A provider set on the instance is used for its own reload.
        own.setProviderId("nws");
        own.reload(false);
        waitFor(() -> "nws".equals(own.getLastResponseProviderId()));
        CurrentWeather appWide = new CurrentWeather(new Location(new LocationManager(), "200"));
        appWide.onLocationChange();
        // Changing the app-wide provider for request id "current" makes this instance load again
        // with no reload call, and here it gets "snow".
        WeatherManager.geti().setProviderId("current", "nws");
        waitFor(() -> appWide.have() && "nws".equals(appWide.getLastResponseProviderId()));
        assertEquals("snow", appWide.getWeather().sky);
    }

    @Test
    public void geoLocationTakesTheTransientRecord() throws Exception {
        LocationManager manager = new LocationManager();
        // The geo location resolves through geoLocationId "300" and loads from the default
        // provider.
        manager.geoLocationId = "300";
        CurrentWeather current = new CurrentWeather(new Location(manager, LocationManager.ID_GEO));
        current.onLocationChange();
        current.reload(false);
        waitFor(current::have);
        assertEquals("foreca", current.getLastResponseProviderId());
    }

    @Test
    public void failureKeepsTheOldWeatherAndDisposeStopsEvents() throws Exception {
        CurrentWeather current = current();
        current.reload(false);
        waitFor(current::have);
        // Switching to provider id "none" makes the next load fail: an error is set while the old
        // temperature stays.
        WeatherManager.geti().setProviderId("current", "none");
        waitFor(() -> current.getWeather().error != null);
        assertEquals(-2.5f, current.getWeather().temperature, 0);

        CurrentWeather empty = new CurrentWeather(new Location(new LocationManager(), "400"));
        empty.onLocationChange();
        WeatherLoadTask task = empty.reload(false);
        waitFor(task::isFinished);
        idle();
        // A location with no weather on the server still has none once its task has finished and
        // posted work has run.
        assertFalse(empty.have());

        List<Object> events = new ArrayList<>();
        empty.onChange.add(events::add);
        empty.onNewTask.add(events::add);
        // After dispose, neither a provider change nor a forced reload on another instance for the
        // same location reaches this instance's listeners.
        empty.dispose();
        WeatherManager.geti().setProviderId("current", "foreca");
        idle();
        new CurrentWeather(new Location(new LocationManager(), "400")).reload(true);
        idle();
        assertTrue(events.isEmpty());
    }
}
