/*
 * Keeps the weather state shared for the current Host: one record cache, a provider id per request
 * id, and the list of load tasks in flight. geti rebuilds the whole object when Host.getInstance()
 * returns a different host, so none of this state carries over to a new host. Tasks are listed
 * from onTaskStart until onTaskFinish, and findWeatherTask searches only listed tasks, which lets
 * callers avoid a second load for the same location, request and provider. Provider changes are
 * announced on onProviderChange and new tasks on onNewTask.
 */
package yo.lib.model.weather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.Host;
import rs.lib.core.event.Event;
import rs.lib.core.task.TaskEvent;
import rs.lib.signal.Signal;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.cache.WeatherCache;

/**
 * One per Host: the weather cache, the app-wide providers and the running load tasks.
 */
public class WeatherManager {
    public static final String DEFAULT_PROVIDER_ID = "foreca";
    private static WeatherManager ourInstance;
    public final Signal<Event> onNewTask = new Signal<>();
    public final Signal<Event> onProviderChange = new Signal<>();
    private final Host myHost;
    private final WeatherCache myCache = new WeatherCache();
    /**
     * Holds only request ids given a provider through setProviderId; every other request id falls
     * back to DEFAULT_PROVIDER_ID.
     */
    private final Map<String, String> myProviderIds = new HashMap<>();
    private final List<WeatherLoadTask> myTasks = new ArrayList<>();

    private WeatherManager(Host host) {
        myHost = host;
    }

    public static WeatherManager geti() {
        Host host = Host.getInstance();
        // Hosts are compared by reference; a new host starts with an empty cache, no provider
        // choices and no listed tasks.
        if (ourInstance == null || ourInstance.myHost != host) ourInstance = new WeatherManager(host);
        return ourInstance;
    }

    public WeatherCache getCache() {
        return myCache;
    }

    public String getProviderId(String requestId) {
        return myProviderIds.getOrDefault(requestId, DEFAULT_PROVIDER_ID);
    }

    public void setProviderId(String requestId, String providerId) {
        // Compares against the effective id, default included, so setting DEFAULT_PROVIDER_ID for
        // a request id never set stores nothing and dispatches no event.
        if (RsUtil.equal(getProviderId(requestId), providerId)) return;
        myProviderIds.put(requestId, providerId);
        onProviderChange.dispatch(new Event(Event.Companion.getChange()));
    }

    public WeatherLoadTask findWeatherTask(String locationId, String requestId, String providerId) {
        for (WeatherLoadTask task : myTasks) {
            WeatherRequest request = task.getRequest();
            // All three ids must match, and the first listed task that matches is returned.
            if (RsUtil.equal(request.getLocationId(), locationId) && RsUtil.equal(request.getRequestId(), requestId)
                    && RsUtil.equal(request.getProviderId(), providerId)) return task;
        }
        return null;
    }

    void onTaskStart(WeatherLoadTask task) {
        // Listed before the event goes out, so a listener that calls findWeatherTask already finds
        // this task.
        myTasks.add(task);
        onNewTask.dispatch(new TaskEvent(task));
    }

    void onTaskFinish(WeatherLoadTask task) {
        myTasks.remove(task);
    }
}
