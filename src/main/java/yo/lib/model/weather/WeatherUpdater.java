package yo.lib.model.weather;

import rs.lib.l.g.b_2;

import yo.lib.model.location.Location;

/**
 * While on, loads its request now and then every PERIOD_MS.
 */
public class WeatherUpdater {
    public static final long PERIOD_MS = 15 * 60 * 1000L;
    public String name;
    private final b_2 myTimer = new b_2(PERIOD_MS, 0);
    private WeatherRequest myRequest;

    public WeatherUpdater(Location location) {
        myTimer.d().add(event -> load());
    }

    public void setRequest(WeatherRequest request) {
        myRequest = request;
    }

    public void run(boolean on) {
        if (!on) {
            myTimer.h();
            return;
        }
        load();
        myTimer.g();
    }

    public void dispose() {
        myTimer.h();
    }

    private void load() {
        WeatherRequest r = myRequest;
        if (WeatherManager.geti().findWeatherTask(r.getLocationId(), r.getRequestId(), r.getProviderId()) == null) {
            new WeatherLoadTask(r).start();
        }
    }
}
