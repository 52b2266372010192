/*
 * Base of a cached weather record: the ids it was loaded for, when it was downloaded and any
 * error, with subclasses supplying JSON parsing and the loaded test. Freshness depends on
 * downloadTime alone, measured against a fixed ten-minute age.
 */
package yo.lib.model.weather.cache;

import org.json.JSONObject;

import rs.lib.RsError;
import rs.lib.time.TimeUtil;

public abstract class WeatherCacheRecord implements Cloneable {
    /**
     * A downloaded record stays fresh this long.
     */
    public static final long EXPIRATION_AGE_MS = 10 * 60 * 1000L;

    public interface Callback {
        void run(WeatherCacheRecord record);
    }

    public final String locationId;
    public final String requestId;
    /**
     * The provider whose weather this is.
     */
    public final String providerId;
    /**
     * Compared with TimeUtil.now() in isExpired; while it stays 0 the record counts as expired.
     */
    public long downloadTime;
    public RsError error;

    public WeatherCacheRecord(String locationId, String requestId, String providerId) {
        this.locationId = locationId;
        this.requestId = requestId;
        this.providerId = providerId;
    }

    public abstract void readWeatherJson(JSONObject json);

    public abstract boolean isWeatherLoaded();

    public RsError getError() {
        return error;
    }

    public boolean isExpired() {
        // The check is strictly greater: downloaded at 1000, a record is still fresh at 601000 and
        // expired from 601001.
        return TimeUtil.now() - downloadTime > EXPIRATION_AGE_MS;
    }

    @Override
    public WeatherCacheRecord clone() {
        try {
            // A shallow copy of every field, so subclasses with mutable members must replace them;
            // CloneNotSupportedException cannot occur because the class is Cloneable.
            return (WeatherCacheRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
