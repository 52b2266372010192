/*
 * Reloads one WeatherRequest on a timer: run(true) loads at once and starts the timer, each tick
 * loads again, and run(false) or dispose stops it. Before each load it asks WeatherManager for a
 * running task with the same three ids and starts a new WeatherLoadTask only when there is none.
 */
package yo.lib.model.weather;

import rs.lib.l.g.Timer;

import yo.lib.model.location.Location;

/**
 * While on, loads its request now and then every PERIOD_MS.
 */
public class WeatherUpdater {
    /**
     * 15 * 60 * 1000 = 900000 ms between loads.
     */
    public static final long PERIOD_MS = 15 * 60 * 1000L;
    public String name;
    private final Timer myTimer = new Timer(PERIOD_MS, 0);
    private WeatherRequest myRequest;

    public WeatherUpdater(Location location) {
        myTimer.onTick().add(event -> load());
    }

    public void setRequest(WeatherRequest request) {
        myRequest = request;
    }

    public void run(boolean on) {
        if (!on) {
            myTimer.stop();
            return;
        }
        load();
        myTimer.start();
    }

    public void dispose() {
        myTimer.stop();
    }

    private void load() {
        // setRequest must be called before the first run(true) or tick, since r is dereferenced
        // right away.
        WeatherRequest r = myRequest;
        if (WeatherManager.geti().findWeatherTask(r.getLocationId(), r.getRequestId(), r.getProviderId()) == null) {
            new WeatherLoadTask(r).start();
        }
    }
}
