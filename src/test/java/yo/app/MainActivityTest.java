/*
 * Robolectric check that the main screen's first content view comes to show the current weather
 * served by the test server, and that the landscape showcase gets stored during startup. Waiting
 * on the temperature first lets one assertion then check the whole block, provider and expiry
 * lines included.
 */
package yo.app;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.lib.model.landscape.LandscapeShowcaseRepository;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsTheCurrentWeatherOfTheServer() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the first child of the content view is a TextView.
        TextView text = (TextView) content.getChildAt(0);
        TestServer.waitFor(() -> text.getText().toString().contains("temperature=-2.5"));
        System.out.println("MainActivity shows:\n" + text.getText());
        assertTrue(text.getText().toString().contains("provider=foreca\nexpired=false\ntemperature=-2.5\nsky=overcast"));
        // Holds the test open until the showcase repository returns a stored showcase.
        TestServer.waitFor(() -> new LandscapeShowcaseRepository().retrieveShowcase() != null);
    }
}
