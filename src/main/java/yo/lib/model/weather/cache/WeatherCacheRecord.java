package yo.lib.model.weather.cache;

import org.json.JSONObject;

import rs.lib.r_2;
import rs.lib.time.f_2;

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
    public long downloadTime;
    public r_2 error;

    public WeatherCacheRecord(String locationId, String requestId, String providerId) {
        this.locationId = locationId;
        this.requestId = requestId;
        this.providerId = providerId;
    }

    public abstract void readWeatherJson(JSONObject json);

    public abstract boolean isWeatherLoaded();

    public r_2 getError() {
        return error;
    }

    public boolean isExpired() {
        return f_2.a() - downloadTime > EXPIRATION_AGE_MS;
    }

    @Override
    public WeatherCacheRecord clone() {
        try {
            return (WeatherCacheRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
