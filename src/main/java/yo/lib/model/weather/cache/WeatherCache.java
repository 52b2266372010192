/*
 * Holds weather records in memory under a key built from a request's location, request and
 * provider ids, and announces every put on onWeatherChange. Records are read directly through
 * getRecord or later on the main thread through asyncRequestRecord.
 */
package yo.lib.model.weather.cache;

import java.util.HashMap;
import java.util.Map;

import rs.lib.Host;
import rs.lib.core.event.Event;
import rs.lib.signal.Signal;

import yo.lib.model.weather.WeatherRequest;

/**
 * Records by location, request and the request's own provider.
 */
public class WeatherCache {
    public final Signal<Event> onWeatherChange = new Signal<>();
    private final Map<String, WeatherCacheRecord> myRecords = new HashMap<>();

    /**
     * Carries the location and request ids of the changed record, but not its provider id.
     */
    public static class WeatherChangeEvent extends Event {
        public final String locationId;
        public final String requestId;

        public WeatherChangeEvent(String locationId, String requestId) {
            super(Event.Companion.getChange());
            this.locationId = locationId;
            this.requestId = requestId;
        }
    }

    /**
     * Answers on the main thread.
     */
    public void asyncRequestRecord(WeatherRequest request, WeatherCacheRecord.Callback callback) {
        // The record is looked up when the posted block runs, so a put made between this call and
        // then is what the callback sees; post takes a function with a result, hence the null
        // return.
        Host.getInstance().mainThreadController.post(() -> {
            callback.run(getRecord(request));
            return null;
        });
    }

    public WeatherCacheRecord getRecord(WeatherRequest request) {
        return myRecords.get(key(request));
    }

    public void putRecord(WeatherRequest request, WeatherCacheRecord record) {
        myRecords.put(key(request), record);
        onWeatherChange.dispatch(new WeatherChangeEvent(request.getLocationId(), request.getRequestId()));
    }

    /**
     * A null id becomes the text "null": location "100", request "current" and no provider give
     * "100/current/null".
     */
    private static String key(WeatherRequest request) {
        return request.getLocationId() + "/" + request.getRequestId() + "/" + request.getProviderId();
    }
}
