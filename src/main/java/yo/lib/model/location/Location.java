/*
 * A location whose id may be the geo id, which it resolves through its LocationManager. It holds
 * per-request provider overrides, a LocationInfo and a disposed flag. When no override is set for
 * a request, it falls back to WeatherManager's provider.
 */
package yo.lib.model.location;

import java.util.HashMap;
import java.util.Map;

import rs.lib.Host;
import rs.lib.l.f.ThreadController;

import yo.lib.model.weather.WeatherManager;

public class Location {
    public String name;
    public String clientItem;
    private final LocationManager myManager;
    private final String myId;
    private final LocationInfo myInfo = new LocationInfo();
    /**
     * Maps a request id to a provider id; entries are written only through setProviderId.
     */
    private final Map<String, String> myProviderIds = new HashMap<>();
    private boolean myIsDisposed;

    public Location(LocationManager manager, String id) {
        myManager = manager;
        myId = id;
    }

    public String getId() {
        return myId;
    }

    public String getResolvedId() {
        // For the geo id this returns geoLocationId, which is null until known; any other id comes
        // back unchanged.
        return myManager.resolveId(myId);
    }

    public boolean isGeoLocation() {
        return LocationManager.ID_GEO.equals(myId);
    }

    public LocationManager getManager() {
        return myManager;
    }

    public ThreadController getThreadController() {
        // Always returns the Host's main-thread controller, whatever the location.
        return Host.getInstance().mainThreadController;
    }

    public LocationInfo getInfo() {
        return myInfo;
    }

    public boolean isDisposed() {
        return myIsDisposed;
    }

    public void dispose() {
        myIsDisposed = true;
    }

    /**
     * This location's own provider for the request, null if none.
     */
    public String getProviderId(String requestId) {
        return myProviderIds.get(requestId);
    }

    public void setProviderId(String requestId, String providerId) {
        myProviderIds.put(requestId, providerId);
    }

    /**
     * This location's own provider, else WeatherManager's.
     */
    public String resolveProviderId(String requestId) {
        String id = getProviderId(requestId);
        // Example: if "forecast" has an override, that override is returned; for "current" with
        // none set, WeatherManager decides.
        return id != null ? id : WeatherManager.geti().getProviderId(requestId);
    }
}
