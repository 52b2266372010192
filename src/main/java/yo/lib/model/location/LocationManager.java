/*
 * Resolves location ids, mapping the geo id to geoLocationId. Weather requests are built with
 * resolved ids, so cache lookups use the real location.
 */
package yo.lib.model.location;

import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.cache.WeatherCacheRecord;

public class LocationManager {
    /**
     * The id of the geo location, the one found where the device is.
     */
    public static final String ID_GEO = "#home";
    /**
     * The id that the geo location resolves to, null until known.
     */
    public String geoLocationId;

    public String resolveId(String id) {
        // Example: "#home" gives geoLocationId, and "123" gives "123".
        return ID_GEO.equals(id) ? geoLocationId : id;
    }

    public WeatherRequest createWeatherRequest(String locationId, String requestId, String providerId) {
        return new WeatherRequest(resolveId(locationId), requestId, providerId);
    }

    /**
     * Answers the geo location's cached record; an expired one only when allowExpired.
     */
    public void findBestTransientWeatherRecord(boolean allowExpired, String requestId, WeatherCacheRecord.Callback callback) {
        WeatherRequest request = createWeatherRequest(ID_GEO, requestId, null);
        // The request is built with no provider id. The answer reaches callback through
        // asyncRequestRecord's callback, so it may arrive after this method returns.
        WeatherManager.geti().getCache().asyncRequestRecord(request, record ->
                callback.run(allowExpired || record == null || !record.isExpired() ? record : null));
    }
}
