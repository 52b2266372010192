/*
 * Cached current weather held in one MomentWeather, which readWeatherJson fills and whose have
 * flag answers isWeatherLoaded.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import yo.lib.model.weather.cache.WeatherCacheRecord;

public class CurrentWeatherRecord extends WeatherCacheRecord {
    public MomentWeather weather = new MomentWeather();

    public CurrentWeatherRecord(String locationId, String requestId, String providerId) {
        super(locationId, requestId, providerId);
    }

    @Override
    public void readWeatherJson(JSONObject json) {
        weather.readJson(json);
    }

    @Override
    public boolean isWeatherLoaded() {
        return weather.have;
    }

    @Override
    public CurrentWeatherRecord clone() {
        CurrentWeatherRecord record = (CurrentWeatherRecord) super.clone();
        // Gives the clone its own MomentWeather, so changing one record's values leaves the other
        // alone; setContent still shares the link object.
        record.weather = new MomentWeather();
        record.weather.setContent(weather);
        return record;
    }
}
