/*
 * Keeps the current weather of one Location up to date and reports when it changes or goes stale.
 * It listens to WeatherManager for new load tasks, cache changes and provider changes. Each update
 * hops to the main thread to fetch a cache record, then passes a clone to the location's
 * ThreadController. There the record is applied to the shared MomentWeather, the expiration timer
 * is rescheduled and onChange fires. reload starts or reuses a WeatherLoadTask. dispose detaches
 * listeners at once but clears references only later on the main thread, so queued work checks
 * myLocation or myIsDisposed first.
 */
package yo.lib.model.location.weather;

import kotlin.TypeCastException;

import org.json.JSONObject;

import com.crashlytics.android.Crashlytics;

import rs.lib.Host;
import rs.lib.core.event.Event;
import rs.lib.core.event.EventListener;
import rs.lib.core.task.TaskEvent;
import rs.lib.l.f.ThreadController;
import rs.lib.RsError;
import rs.lib.signal.DeltaEvent;
import rs.lib.signal.Signal;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.StationInfo;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherUpdater;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.cache.WeatherCacheRecord;
import yo.lib.model.weather.model.CurrentWeatherRecord;
import yo.lib.model.weather.model.MomentWeather;
import yo.lib.model.weather.model.part.WeatherLink;

public final class CurrentWeather {
    private static final String LOG_TAG = "CurrentWeather";
    /**
     * Ages in seconds: 4800 (80 minutes) for personal weather stations, 10800 (3 hours) by
     * default, 28800 (8 hours) in presentation-safe mode.
     */
    private static final long PWS_EXPIRATION_AGE_SEC = 4800L;
    private static final long DEFAULT_EXPIRATION_AGE_SEC = 10800L;
    private static final long PRESENTATION_SAFE_EXPIRATION_AGE_SEC = 28800L;
    /**
     * When set, the longer presentation-safe expiration age is used.
     */
    public boolean presentationSafeExpirationAge = false;
    private boolean myIsAutoUpdate = false;
    /**
     * Location data is older than defined age. For example, observations are older than 3 hours.
     */
    private boolean myIsExpired = false;
    private String myProviderId;
    private Location myLocation;
    public MomentWeather weather;
    private ThreadController myThreadController;
    private WeatherLink myWeatherLink;
    private WeatherUpdater myAutoUpdater;
    /**
     * When set, this JSON replaces any cache record on every update, letting tests force fixed
     * weather.
     */
    private JSONObject myDebugJson;
    private rs.lib.l.g.Timer myExpirationTimer;
    /**
     * Provider id from the last applied record, which can differ from the requested myProviderId.
     */
    private String myLastResponseProviderId;
    public Signal onChange;
    private boolean myIsDisposed;
    public Signal onNewTask;

    public CurrentWeather(Location location) {
        myLocation = location;
        myThreadController = location.getThreadController();
        weather = new MomentWeather();

        // Set up only here. updateExpired later sets the real delay and a single repeat, and each
        // tick marks the weather expired.
        myExpirationTimer = new rs.lib.l.g.Timer(1000L, 1);
        myExpirationTimer.onTick().add(tickExpired);
        myWeatherLink = new WeatherLink();

        myAutoUpdater = new WeatherUpdater(location);
        myAutoUpdater.name = "current/" + myLocation.name;
        // These three subscriptions must be removed in dispose, or WeatherManager keeps calling
        // into this object.
        WeatherManager.geti().onNewTask.add(onLoadTaskLaunch);
        WeatherManager.geti().getCache().onWeatherChange.add(onWeatherChange);
        WeatherManager.geti().onProviderChange.add(onGlobalProviderChange);
        onChange = new Signal();
        onNewTask = new Signal();
    }

    /**
     * Listeners are removed at once, while the updater and references are cleared later on
     * Host.getInstance().mainThreadController. Queued work therefore checks myLocation for null or myIsDisposed.
     */
    public void dispose() {
        myIsDisposed = true;
        myExpirationTimer.stop();
        WeatherManager.geti().onNewTask.remove(onLoadTaskLaunch);
        WeatherManager.geti().getCache().onWeatherChange.remove(onWeatherChange);
        WeatherManager.geti().onProviderChange.remove(onGlobalProviderChange);
        Host.getInstance().mainThreadController.post(() -> {
            myAutoUpdater.dispose();
            myAutoUpdater = null;
            myLocation = null;
            myThreadController = null;
            return null;
        });
    }

    public void onLocationChange() {
        // The auto-updater gets a fresh request for the location, and then the cached weather is
        // reapplied.
        WeatherRequest request = createRequest();
        myAutoUpdater.setRequest(request);
        update();
    }

    public WeatherRequest createRequest() {
        String id = myLocation.getId();
        // A null myProviderId is passed through unchanged. How it resolves is up to the location
        // manager.
        WeatherRequest request = myLocation.getManager().createWeatherRequest(id, "current", myProviderId);
        request.clientItem = myLocation.clientItem;
        return request;
    }

    /**
     * Performs asynchronous current weather load task.
     * Creates new load task or returns already launched one.
     */
    public WeatherLoadTask reload(boolean forced) {
        // Without a YoServer no load can run, so null is returned.
        if(YoServer.geti() == null) return null;
        WeatherRequest request = createRequest();
        // A forced reload bypasses both the local and server caches and is marked manual.
        request.ignoreLocalCache = forced;
        request.ignoreServerCache = forced;
        request.manual = forced;
        // An existing task for the same location, "current" and provider is returned, so two loads
        // for one record never run at once.
        WeatherLoadTask lookupWeatherTask = WeatherManager.geti().findWeatherTask(request.getLocationId(), "current", request.getProviderId());
        if (lookupWeatherTask != null) return lookupWeatherTask;
        WeatherLoadTask weatherTask = new WeatherLoadTask(request);
        weatherTask.setName(weatherTask.getName() + ", from MetarCurrentWeather.post()");
        weatherTask.start();
        return weatherTask;

    }

    private void updateExpired() {
        // The flag and timer are reset before the check, so a record with no time or a future time
        // always counts as not expired.
        setExpired(false);
        myExpirationTimer.stop();
        long time = getWeather().updateTime.value;
        if (time == 0) return; // no data loaded
        long ageMs = TimeUtil.now() - time;
        // Age is truncated to whole seconds, for example 5,999 ms becomes 5 s.
        long ageSec = (long) (ageMs / 1000.0f);
        if (ageSec < 0) {
            // update time is in the future
            return;
        }
        long expireAge;
        expireAge = presentationSafeExpirationAge ? PRESENTATION_SAFE_EXPIRATION_AGE_SEC : DEFAULT_EXPIRATION_AGE_SEC;

        StationInfo stationInfo = myLocation.getInfo().getStationInfo();
        // A personal station uses the shorter age even when presentation-safe mode is on.
        if (stationInfo != null && stationInfo.isPws()) {
            expireAge = PWS_EXPIRATION_AGE_SEC;
        }
        // For example, a PWS reading 3000 s old leaves 1800 s, so the timer fires after 1,801,000
        // ms. A default reading 12000 s old leaves -1200 s and is marked expired at once.
        long leftSec = expireAge - ageSec;
        long leftMs = leftSec * 1000L;
        if (leftMs < 0) {
            setExpired(true);
            return;
        }
        myExpirationTimer.setDelay(leftMs + 1000);
        myExpirationTimer.setRepeatCount(1);
        myExpirationTimer.start();
    }

    public void setExpired(boolean b) {
        // Setting the same value again dispatches nothing, so listeners only see real transitions.
        if (myIsExpired == b) return;
        myIsExpired = b;
        DeltaEvent event = new DeltaEvent(Event.Companion.getChange(), (new Object()));
        onChange.dispatch(event);
    }

    public boolean isExpired() {
        return myIsExpired;
    }

    public void setProviderId(String id) {
        // An unchanged id does nothing. A change reapplies weather from the cache.
        if (RsUtil.equal(myProviderId, id)) return;
        myProviderId = id;
        update();
    }

    /**
     * Runs on Host.getInstance().mainThreadController. After dispose, myLocation is null and the update is dropped.
     */
    private void update() {
        // All updates run on the main thread. A null myLocation means dispose has finished its
        // cleanup, so the update is dropped.
        Host.getInstance().mainThreadController.post(() -> {
            if (myLocation == null) {
                return null;
            }
            mainUpdate();
            return null;
        });
    }

    private void mainUpdate() {
        if (rs.lib.DebugLog.verbose) {
            rs.lib.DebugLog.debug("CurrentWeather.mainUpdate(), resolvedId=" + getResolvedId());
        }
        LocationManager locationManager = myLocation.getManager();
        // A geo location looks for the best transient record through the LocationManager. A fixed
        // location asks the cache for its own "current" record.
        if (myLocation.isGeoLocation()) {
            locationManager.findBestTransientWeatherRecord(true, "current", new OnBestWeatherRecordReady());
        }
        else {
            WeatherRequest request = createRequest();
            WeatherManager.geti().getCache().asyncRequestRecord(request, new OnBestWeatherRecordReady());
        }
    }

    private void updateOnCacheRecordReady(WeatherCacheRecord record) {
        if (myDebugJson != null) {
            record = new CurrentWeatherRecord("debug", "debug", "debug");
            record.readWeatherJson(myDebugJson);
        }
        // A clone, rather than the record itself, is handed to the location's thread.
        WeatherCacheRecord clone = record == null ? null : record.clone();
        myThreadController.runOnThread(() -> {
            // Either check can become true while the task waits in the queue, so both are tested
            // on arrival.
            if (myIsDisposed) return;
            if (myLocation.isDisposed()) return;
            threadOnCacheRecordReady(clone);
        });
    }

    private void threadOnCacheRecordReady(WeatherCacheRecord record) {
        CurrentWeatherRecord localRecord = null;
        // Only a loaded CurrentWeatherRecord is applied. A loaded record of another type is logged
        // to Crashlytics and then treated like no record.
        if (record != null && record.isWeatherLoaded()) {
            if (record instanceof CurrentWeatherRecord) {
                localRecord = (CurrentWeatherRecord)record;
            }
            else if (record.isWeatherLoaded()) {
                Crashlytics.setString("weatherModel", record.toString());
                Crashlytics.logException(new TypeCastException("weatherModel is not CurrentWeatherRecord"));
            }
        }
        if (localRecord == null) {
            // Returns without reaching the dispatch, so onChange does not fire when weather is
            // cleared.
            weather.clear();
            return;
        }
        myLastResponseProviderId = localRecord.weather.providerId;
        weather.setContent(localRecord.weather);
        // A record can carry both content and an error, and the error is set on top of the content
        // before apply.
        RsError error = record.getError();
        if (error != null) {
            weather.setError(error);
        }
        weather.apply();
        myWeatherLink = localRecord.weather.link;
        // Expiry is recomputed from the new updateTime before listeners are notified.
        updateExpired();
        DeltaEvent event = new DeltaEvent(Event.Companion.getChange(), (new Object()));
        onChange.dispatch(event);
    }

    public void setAutoUpdate(boolean b) {
        if (myIsAutoUpdate == b) return;
        myIsAutoUpdate = b;
        Host.getInstance().mainThreadController.post(() -> {
            // A local copy is used because dispose's posted cleanup nulls myAutoUpdater.
            WeatherUpdater updater = myAutoUpdater;
            if (updater != null) {
                updater.run(b);
            }
            return null;
        });
    }

    public MomentWeather getWeather() {
        return weather;
    }

    public boolean have() {
        return weather.have;
    }

    public String resolveProviderId() {
        return myLocation.resolveProviderId("current");
    }

    public WeatherLink getWeatherLink() {
        return myWeatherLink;
    }
    
    public long getUpdateTime() {
        return weather.updateTime.value;
    }

    private String getResolvedId() {
        return myLocation.getResolvedId();
    }

    public String getLastResponseProviderId() {
        return myLastResponseProviderId;
    }

    public void setDebugJson(JSONObject json) {
        myDebugJson = json;
        update();
    }

    public String toString() {
        return "provider=" + myLastResponseProviderId + "\nexpired=" + isExpired() + "\n" + weather.toString();
    }

    public WeatherUpdater getAutoUpdater() {
        return myAutoUpdater;
    }

    public EventListener onLoadTaskLaunch = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            if (myLocation == null) return;
            WeatherLoadTask lt = (WeatherLoadTask)((TaskEvent)event).getTask();
            WeatherRequest request = lt.getRequest();
            String locationId = request.getLocationId();
            String recordId = request.getRequestId();
            String providerId = request.getProviderId();
            // Only tasks for this location's resolved id, the "current" record and the provider
            // this location uses for "current" are forwarded to onNewTask listeners.
            boolean idsMatch = RsUtil.equal(locationId, getResolvedId()) && RsUtil.equal(recordId, "current") && RsUtil.equal(providerId, myLocation.getProviderId("current"));
            if (!idsMatch) return;
            TaskEvent loadTaskEvent = new TaskEvent(lt);
            onNewTask.dispatch(loadTaskEvent);
        }
    };

    private class OnBestWeatherRecordReady implements WeatherCacheRecord.Callback {
        private OnBestWeatherRecordReady() {}

        public void run(WeatherCacheRecord record) {
            // The callback can arrive after dispose's main-thread cleanup, so a null location ends
            // it.
            if (myLocation == null) return;
            if (rs.lib.DebugLog.verbose) {
                rs.lib.DebugLog.debug("CurrentWeather.mainUpdate.callback()"
                        + ", locationResolvedId=" + myLocation.getResolvedId()
                        + ", citem=" + myLocation.clientItem
                        + ", record.expired=" + (record == null ? "null" : record.isExpired()));
            }
            if (myLocation == null) return;
            updateOnCacheRecordReady(record);
        }
    }

    private EventListener<Event> onWeatherChange = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            WeatherCache.WeatherChangeEvent we = (WeatherCache.WeatherChangeEvent)event;
            String locationId = we.locationId;
            String recordId = we.requestId;
            // This listener is removed in dispose before myLocation is cleared, so a null location
            // here is treated as an error.
            if (myLocation == null) throw new RuntimeException("myLocation is null");
            if (myLocation.isDisposed()) return;
            myThreadController.runOnThread(() -> {
                if (myIsDisposed) return;
                // Events for other locations or other records are ignored.
                boolean idsMatch = RsUtil.equal(locationId, getResolvedId()) && RsUtil.equal(recordId, "current");
                if (!idsMatch) return;
                update();
            });
        }
    };

    private EventListener<Event> onGlobalProviderChange = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            myThreadController.runOnThread(() -> {
                if (myIsDisposed) return;
                // location id not assigned yet
                if (myLocation.getId() == null) return;
                // The request is rebuilt so the auto-updater follows the new global provider. A
                // non-forced reload is then posted to Host.getInstance().mainThreadController.
                myAutoUpdater.setRequest(createRequest());
                update();
                DeltaEvent event1 = new DeltaEvent(Event.Companion.getChange(), (new Object()));
                onChange.dispatch(event1);
                // The reload is posted to the main thread separately and rechecks myLocation,
                // since dispose may have cleaned up by then.
                Host.getInstance().mainThreadController.post(() -> {
                    // Location may be already disposed here
                    if (myLocation == null) return null;
                    reload(false);
                    return null;
                });
            });
        }
    };

    /**
     * Fired by the one-shot timer when the computed age limit is reached.
     */
    private EventListener tickExpired = event -> setExpired(true);
}
