/*
 * Cached forecast made of one MomentWeather per element of the "intervals" array, counted as
 * loaded once at least one interval was read.
 */
package yo.lib.model.weather.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yo.lib.model.weather.cache.WeatherCacheRecord;

/**
 * The forecast as a list of intervals. Reading replaces the list, so clones may share it.
 */
public class ForecastWeatherRecord extends WeatherCacheRecord {
    public List<MomentWeather> forecast = new ArrayList<>();

    public ForecastWeatherRecord(String locationId, String requestId, String providerId) {
        super(locationId, requestId, providerId);
    }

    @Override
    public void readWeatherJson(JSONObject json) {
        // Built in a local list and swapped in at the end, so a clone holding the old list never
        // sees it change; a missing "intervals" array leaves an empty list and isWeatherLoaded
        // false.
        List<MomentWeather> forecast = new ArrayList<>();
        JSONArray intervals = json.optJSONArray("intervals");
        for (int i = 0; intervals != null && i < intervals.length(); i++) {
            MomentWeather interval = new MomentWeather();
            interval.readJson(intervals.optJSONObject(i));
            forecast.add(interval);
        }
        this.forecast = forecast;
    }

    @Override
    public boolean isWeatherLoaded() {
        return !forecast.isEmpty();
    }
}
