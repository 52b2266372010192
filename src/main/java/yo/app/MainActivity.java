/*
 * Builds a Location from the location_id string resource and shows its current weather in a
 * TextView that refreshes on each change. It also starts one showcase update task.
 */
package yo.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import yo.lib.model.landscape.LandscapeShowcaseRepository;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.weather.LocationWeather;

/**
 * Shows the current weather of the location that the settings name.
 */
public class MainActivity extends Activity {
    private LocationWeather myWeather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        setContentView(text);
        Location location = new Location(new LocationManager(), getString(R.string.location_id));
        myWeather = new LocationWeather(location);
        // The listener is added before onLocationSwitch and reload, so a change those calls
        // announce reaches the view.
        myWeather.onChange.add(event -> text.setText(myWeather.current.toString()));
        myWeather.onLocationSwitch();
        myWeather.reload(false);
        myWeather.current.setAutoUpdate(true);
        new LandscapeShowcaseRepository().requestUpdateTask().start();
    }

    @Override
    protected void onDestroy() {
        // Disposes of the weather object before the activity is torn down.
        myWeather.dispose();
        super.onDestroy();
    }
}
