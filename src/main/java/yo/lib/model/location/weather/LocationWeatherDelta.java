/*
 * Flags which parts of a location's weather changed: all of it, the current weather or the
 * forecast.
 */
package yo.lib.model.location.weather;

public class LocationWeatherDelta {
    public boolean all;
    public boolean current;
    public boolean forecast;
}
