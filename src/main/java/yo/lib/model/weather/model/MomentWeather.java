/*
 * Weather values at one moment, filled from JSON or copied from another instance; have turns true
 * only when an update time was read, and toString renders the values for display.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import java.util.Locale;

import rs.lib.RsError;

import yo.lib.model.weather.model.part.WeatherLink;

/**
 * The weather at one moment: temperature (degrees Celsius) and sky.
 */
public class MomentWeather {
    public static class Time {
        /**
         * Epoch ms, 0 when unknown.
         */
        public long value;
    }

    public boolean have;
    public final Time updateTime = new Time();
    public String providerId;
    public WeatherLink link = new WeatherLink();
    public float temperature = Float.NaN;
    public String sky;
    public RsError error;

    public void clear() {
        // Copying from a fresh instance leaves have false, updateTime 0, temperature NaN, the
        // strings and error null, and link a new empty WeatherLink.
        setContent(new MomentWeather());
    }

    public void setContent(MomentWeather weather) {
        have = weather.have;
        updateTime.value = weather.updateTime.value;
        providerId = weather.providerId;
        // The link object is shared with the source, not copied.
        link = weather.link;
        temperature = weather.temperature;
        sky = weather.sky;
        error = weather.error;
    }

    public void setError(RsError error) {
        this.error = error;
    }

    /**
     * The weather is there once it has a time.
     */
    public void apply() {
        have = updateTime.value != 0;
    }

    public void readJson(JSONObject json) {
        providerId = json.optString("provider", null);
        // optLong and optDouble fall back to 0 and NaN when a key is missing, so JSON without
        // "updateTime" leaves have false.
        updateTime.value = json.optLong("updateTime");
        temperature = (float) json.optDouble("temperature");
        sky = json.optString("sky", null);
        link = new WeatherLink();
        link.url = json.optString("link", null);
        // readJson never touches error, so an earlier error stays set after a successful read.
        apply();
    }

    public String toString() {
        // Locale.US fixes the decimal point: -2.5 and "overcast" give
        // "temperature=-2.5\nsky=overcast"; the error line is added even when have is false.
        String text = have ? String.format(Locale.US, "temperature=%.1f\nsky=%s", temperature, sky) : "no weather";
        return error == null ? text : text + "\nerror=" + error.getMessage();
    }
}
