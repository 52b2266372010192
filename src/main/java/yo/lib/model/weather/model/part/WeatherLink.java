/*
 * Holds one URL, which MomentWeather.readJson sets from "link" or to null when that key is absent.
 */
package yo.lib.model.weather.model.part;

/**
 * The provider's page for the weather.
 */
public class WeatherLink {
    public String url;
}
