/*
 * Keeps a location's forecast intervals in step with WeatherManager. It listens for new load tasks
 * and cache changes and keeps only those for this location's resolved id and the "forecast"
 * request. Matching tasks are re-announced on onNewTask, and matching changes refill intervals
 * from the cache. The listeners are registered in the constructor and stay registered until
 * dispose.
 */
package yo.lib.model.location.weather;

import java.util.ArrayList;
import java.util.List;

import rs.lib.core.event.Event;
import rs.lib.core.event.EventListener;
import rs.lib.core.task.TaskEvent;
import rs.lib.signal.Signal;
import rs.lib.util.RsUtil;

import yo.lib.model.location.Location;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.model.ForecastWeatherRecord;
import yo.lib.model.weather.model.MomentWeather;

/**
 * The forecast of a location, as intervals, loaded through WeatherManager.
 */
public class ForecastWeather {
    public final Signal<Event> onChange = new Signal<>();
    public final Signal<Event> onNewTask = new Signal<>();
    public final List<MomentWeather> intervals = new ArrayList<>();
    private final Location myLocation;
    private boolean myIsDisposed;

    private final EventListener<Event> onLoadTaskLaunch = event -> {
        // Assumes that WeatherManager.onNewTask dispatches TaskEvents carrying WeatherLoadTasks;
        // any other event throws ClassCastException here.
        WeatherLoadTask task = (WeatherLoadTask) ((TaskEvent) event).getTask();
        WeatherRequest request = task.getRequest();
        if (isMine(request.getLocationId(), request.getRequestId())) onNewTask.dispatch(new TaskEvent(task));
    };

    private final EventListener<Event> onWeatherChange = event -> {
        WeatherCache.WeatherChangeEvent change = (WeatherCache.WeatherChangeEvent) event;
        if (isMine(change.locationId, change.requestId)) update();
    };

    public ForecastWeather(Location location) {
        myLocation = location;
        WeatherManager.geti().onNewTask.add(onLoadTaskLaunch);
        WeatherManager.geti().getCache().onWeatherChange.add(onWeatherChange);
    }

    public void dispose() {
        myIsDisposed = true;
        WeatherManager.geti().onNewTask.remove(onLoadTaskLaunch);
        WeatherManager.geti().getCache().onWeatherChange.remove(onWeatherChange);
    }

    public void onLocationChange() {
        update();
    }

    /**
     * Returns the task already loading this forecast, else starts one.
     */
    public WeatherLoadTask reload(boolean forced) {
        WeatherRequest request = createRequest();
        request.ignoreLocalCache = forced;
        request.ignoreServerCache = forced;
        request.manual = forced;
        // An existing task for this resolved location and request wins even when forced, so that
        // task's flags apply instead of the ones just set.
        WeatherLoadTask task = WeatherManager.geti().findWeatherTask(request.getLocationId(), "forecast", null);
        if (task != null) return task;
        task = new WeatherLoadTask(request);
        task.start();
        return task;
    }

    private WeatherRequest createRequest() {
        return myLocation.getManager().createWeatherRequest(myLocation.getId(), "forecast", null);
    }

    private boolean isMine(String locationId, String requestId) {
        // Compares against the resolved id because requests carry resolved ids. For example, if
        // "#home" resolves to "42", a change for "42" matches.
        return RsUtil.equal(locationId, myLocation.getResolvedId()) && RsUtil.equal(requestId, "forecast");
    }

    /**
     * With no loaded forecast the intervals are cleared without onChange.
     */
    private void update() {
        WeatherManager.geti().getCache().asyncRequestRecord(createRequest(), record -> {
            // The cache may answer after dispose; this check keeps a disposed object from touching
            // intervals or dispatching.
            if (myIsDisposed) return;
            intervals.clear();
            if (record == null || !record.isWeatherLoaded()) return;
            // The cast relies on forecast requests being cached as ForecastWeatherRecord, which
            // WeatherLoadTask builds for any request other than "current".
            intervals.addAll(((ForecastWeatherRecord) record).forecast);
            onChange.dispatch(new Event(Event.Companion.getChange()));
        });
    }
}
