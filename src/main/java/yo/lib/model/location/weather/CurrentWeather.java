package yo.lib.model.location.weather;

import d.n;

import org.json.JSONObject;

import rs.lib.l.b.a_2;
import rs.lib.l.b.b_2;
import rs.lib.l.f.c_2;
import rs.lib.r_2;
import rs.lib.t_2;
import rs.lib.time.f_2;
import rs.lib.util.h_2;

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
     * Expiration ages in seconds: 4800 (80 min) for PWS stations, 10800 (3 h) by default, and
     * 28800 (8 h) when presentationSafeExpirationAge is set. A PWS station overrides both others.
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
    private c_2 myThreadController;
    private WeatherLink myWeatherLink;
    private WeatherUpdater myAutoUpdater;
    private JSONObject myDebugJson;
    private rs.lib.l.g.b_2 myExpirationTimer;
    private String myLastResponseProviderId;
    public rs.lib.g.c_2 onChange;
    private boolean myIsDisposed;
    public rs.lib.g.c_2 onNewTask;

    /**
     * Listeners are added to WeatherManager and its cache here. dispose() must remove them, or the
     * manager keeps this object reachable.
     */
    public CurrentWeather(Location location) {
        myLocation = location;
        myThreadController = location.getThreadController();
        weather = new MomentWeather();

        myExpirationTimer = new rs.lib.l.g.b_2(1000L, 1);
        myExpirationTimer.d().a(tickExpired);
        myWeatherLink = new WeatherLink();

        myAutoUpdater = new WeatherUpdater(location);
        myAutoUpdater.name = "current/" + myLocation.name;
        WeatherManager.geti().onNewTask.a(onLoadTaskLaunch);
        WeatherManager.geti().getCache().onWeatherChange.a(onWeatherChange);
        WeatherManager.geti().onProviderChange.a(onGlobalProviderChange);
        onChange = new rs.lib.g.c_2();
        onNewTask = new rs.lib.g.c_2();
    }

    /**
     * Listeners are removed at once, while the updater and references are cleared later on
     * t_2.b().d. Queued work therefore checks myLocation for null or myIsDisposed.
     */
    public void dispose() {
        myIsDisposed = true;
        myExpirationTimer.h();
        WeatherManager.geti().onNewTask.c(onLoadTaskLaunch);
        WeatherManager.geti().getCache().onWeatherChange.c(onWeatherChange);
        WeatherManager.geti().onProviderChange.c(onGlobalProviderChange);
        t_2.b().d.b(() -> {
            myAutoUpdater.dispose();
            myAutoUpdater = null;
            myLocation = null;
            myThreadController = null;
            return null;
        });
    }

    public void onLocationChange() {
        WeatherRequest request = createRequest();
        myAutoUpdater.setRequest(request);
        update();
    }

    public WeatherRequest createRequest() {
        String id = myLocation.getId();
        WeatherRequest request = myLocation.getManager().createWeatherRequest(id, "current", myProviderId);
        request.clientItem = myLocation.clientItem;
        return request;
    }

    /**
     * Performs asynchronous current weather load task.
     * Creates new load task or returns already launched one.
     */
    public WeatherLoadTask reload(boolean forced) {
        // Returns null when there is no YoServer instance.
        if(YoServer.geti() == null) return null;
        WeatherRequest request = createRequest();
        request.ignoreLocalCache = forced;
        request.ignoreServerCache = forced;
        request.manual = forced;
        // An already launched task for the same location, "current" and provider is reused, and
        // this call's forced flags are not applied to it.
        WeatherLoadTask lookupWeatherTask = WeatherManager.geti().findWeatherTask(request.getLocationId(), "current", request.getProviderId());
        if (lookupWeatherTask != null) return lookupWeatherTask;
        WeatherLoadTask weatherTask = new WeatherLoadTask(request);
        weatherTask.setName(weatherTask.getName() + ", from MetarCurrentWeather.post()");
        weatherTask.start();
        return weatherTask;

    }

    /**
     * Resets the flag and stops the timer first. No data (time 0) or a future update time leaves
     * it unexpired with no timer. Example: default age 10800 s, data 10000 s old -> 800 s left,
     * timer set to 801000 ms.
     */
    private void updateExpired() {
        setExpired(false);
        myExpirationTimer.h();
        long time = getWeather().updateTime.value;
        if (time == 0) return; // no data loaded
        long ageMs = f_2.a() - time;
        // The division truncates, so the real age can be up to a second more than ageSec.
        long ageSec = (long) (ageMs / 1000.0f);
        if (ageSec < 0) {
            // update time is in the future
            return;
        }
        long expireAge;
        expireAge = presentationSafeExpirationAge ? PRESENTATION_SAFE_EXPIRATION_AGE_SEC : DEFAULT_EXPIRATION_AGE_SEC;

        StationInfo stationInfo = myLocation.getInfo().getStationInfo();
        if (stationInfo != null && stationInfo.isPws()) {
            expireAge = PWS_EXPIRATION_AGE_SEC;
        }
        long leftSec = expireAge - ageSec;
        long leftMs = leftSec * 1000L;
        // Exactly zero left still counts as fresh; the timer fires one second later.
        if (leftMs < 0) {
            setExpired(true);
            return;
        }
        // The extra 1000 ms keeps the tick from landing before the age has truly passed, given the
        // truncation above.
        myExpirationTimer.a(leftMs + 1000);
        myExpirationTimer.a(1);
        myExpirationTimer.g();
    }

    /**
     * onChange fires only when the value actually changes.
     */
    public void setExpired(boolean b) {
        if (myIsExpired == b) return;
        myIsExpired = b;
        rs.lib.g.a_2 event = new rs.lib.g.a_2(a_2.Companion.b(), (new Object()));
        onChange.a(event);
    }

    public boolean isExpired() {
        return myIsExpired;
    }

    public void setProviderId(String id) {
        if (h_2.a(myProviderId, id)) return;
        myProviderId = id;
        update();
    }

    /**
     * Runs on t_2.b().d. After dispose, myLocation is null and the update is dropped.
     */
    private void update() {
        t_2.b().d.b(() -> {
            if (myLocation == null) {
                return null;
            }
            mainUpdate();
            return null;
        });
    }

    private void mainUpdate() {
        if (rs.lib.b_2.C) {
            rs.lib.b_2.a("CurrentWeather.mainUpdate(), resolvedId=" + getResolvedId());
        }
        LocationManager locationManager = myLocation.getManager();
        // A geo location takes the best transient record from LocationManager. A fixed location
        // asks the cache for its own request.
        if (myLocation.isGeoLocation()) {
            locationManager.findBestTransientWeatherRecord(true, "current", new OnBestWeatherRecordReady());
        }
        else {
            WeatherRequest request = createRequest();
            WeatherManager.geti().getCache().asyncRequestRecord(request, new OnBestWeatherRecordReady());
        }
    }

    /**
     * Debug JSON, when set, replaces whatever record the cache delivered.
     */
    private void updateOnCacheRecordReady(WeatherCacheRecord record) {
        if (myDebugJson != null) {
            record = new CurrentWeatherRecord("debug", "debug", "debug");
            record.readWeatherJson(myDebugJson);
        }
        // Only the clone is handed to myThreadController, so that thread does not share the
        // cache's instance.
        WeatherCacheRecord clone = record == null ? null : (WeatherCacheRecord)record.clone();
        myThreadController.a(() -> {
            if (myIsDisposed) return;
            if (myLocation.isDisposed()) return;
            threadOnCacheRecordReady(clone);
        });
    }

    /**
     * A loaded record that is not a CurrentWeatherRecord is reported to Crashlytics and treated
     * like no data.
     */
    private void threadOnCacheRecordReady(WeatherCacheRecord record) {
        CurrentWeatherRecord localRecord = null;
        if (record != null && record.isWeatherLoaded()) {
            if (record instanceof CurrentWeatherRecord) {
                localRecord = (CurrentWeatherRecord)record;
            }
            else if (record.isWeatherLoaded()) {
                com.crashlytics.android.a_2.a("weatherModel", record.toString());
                com.crashlytics.android.a_2.a(new n("weatherModel is not CurrentWeatherRecord"));
            }
        }
        // With no usable record, weather is cleared without firing onChange or recomputing expiry.
        if (localRecord == null) {
            weather.clear();
            return;
        }
        myLastResponseProviderId = localRecord.weather.providerId;
        weather.setContent(localRecord.weather);
        r_2 error = record.getError();
        if (error != null) {
            weather.setError(error);
        }
        weather.apply();
        myWeatherLink = localRecord.weather.link;
        updateExpired();
        rs.lib.g.a_2 event = new rs.lib.g.a_2(a_2.Companion.b(), (new Object()));
        onChange.a(event);
    }

    /**
     * The updater is null after dispose, so the posted work checks it.
     */
    public void setAutoUpdate(boolean b) {
        if (myIsAutoUpdate == b) return;
        myIsAutoUpdate = b;
        t_2.b().d.b(() -> {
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

    public b_2 onLoadTaskLaunch = new b_2<a_2>() {
        @Override
        public void onEvent(a_2 event) {
            if (myLocation == null) return;
            WeatherLoadTask lt = (WeatherLoadTask)((rs.lib.l.e.b_2)event).a();
            WeatherRequest request = lt.getRequest();
            String locationId = request.getLocationId();
            String recordId = request.getRequestId();
            String providerId = request.getProviderId();
            // Only tasks for this location's resolved id, the "current" record and its current
            // provider are forwarded to onNewTask.
            boolean idsMatch = h_2.a(locationId, getResolvedId()) && h_2.a(recordId, "current") && h_2.a(providerId, myLocation.getProviderId("current"));
            if (!idsMatch) return;
            rs.lib.l.e.b_2 loadTaskEvent = new rs.lib.l.e.b_2(lt);
            onNewTask.a(loadTaskEvent);
        }
    };

    private class OnBestWeatherRecordReady implements WeatherCacheRecord.Callback {
        private OnBestWeatherRecordReady() {}

        public void run(WeatherCacheRecord record) {
            if (myLocation == null) return;
            if (rs.lib.b_2.C) {
                rs.lib.b_2.a("CurrentWeather.mainUpdate.callback()"
                        + ", locationResolvedId=" + myLocation.getResolvedId()
                        + ", citem=" + myLocation.clientItem
                        + ", record.expired=" + (record == null ? "null" : record.isExpired()));
            }
            if (myLocation == null) return;
            updateOnCacheRecordReady(record);
        }
    }

    private b_2<a_2> onWeatherChange = new b_2<a_2>() {
        @Override
        public void onEvent(a_2 event) {
            WeatherCache.WeatherChangeEvent we = (WeatherCache.WeatherChangeEvent)event;
            String locationId = we.locationId;
            String recordId = we.requestId;
            // dispose() removes this listener before myLocation is cleared, so a null here means
            // an event arrived after dispose.
            if (myLocation == null) throw new RuntimeException("myLocation is null");
            if (myLocation.isDisposed()) return;
            myThreadController.a(() -> {
                if (myIsDisposed) return;
                boolean idsMatch = h_2.a(locationId, getResolvedId()) && h_2.a(recordId, "current");
                if (!idsMatch) return;
                update();
            });
        }
    };

    private b_2<a_2> onGlobalProviderChange = new b_2<a_2>() {
        @Override
        public void onEvent(a_2 event) {
            myThreadController.a(() -> {
                // location id not assigned yet
                if (myLocation.getId() == null) return;
                // The request is rebuilt so the auto-updater follows the new global provider. A
                // non-forced reload is then posted to t_2.b().d.
                myAutoUpdater.setRequest(createRequest());
                update();
                rs.lib.g.a_2 event1 = new rs.lib.g.a_2(a_2.Companion.b(), (new Object()));
                onChange.a(event1);
                t_2.b().d.b(() -> {
                    // Location may be already disposed here
                    if (myLocation == null) return null;
                    reload(false);
                    return null;
                });
            });
        }
    };

    /**
     * The timer fires once the remaining age has elapsed.
     */
    private b_2 tickExpired = event -> setExpired(true);
}
