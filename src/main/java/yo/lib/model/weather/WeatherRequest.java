/*
 * Identifies one weather load by location, request and provider id, all fixed at construction,
 * while the public fields are options callers may change. WeatherCache builds its key from the
 * three ids, so requests with equal ids share one cached record.
 */
package yo.lib.model.weather;

public class WeatherRequest {
    public String clientItem;
    public boolean ignoreLocalCache;
    public boolean ignoreServerCache;
    public boolean manual;
    private final String myLocationId;
    private final String myRequestId;
    private final String myProviderId;

    public WeatherRequest(String locationId, String requestId, String providerId) {
        myLocationId = locationId;
        myRequestId = requestId;
        myProviderId = providerId;
    }

    public String getLocationId() {
        return myLocationId;
    }

    public String getRequestId() {
        return myRequestId;
    }

    /**
     * Null for WeatherManager's provider.
     */
    public String getProviderId() {
        return myProviderId;
    }
}
