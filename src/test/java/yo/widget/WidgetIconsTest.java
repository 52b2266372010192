/*
 * Checks WidgetIcons.setIconStyle by applying the RemoteViews to a real view under Robolectric and
 * reading back the drawable's resource, color filter and alpha for each style.
 */
package yo.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yo.app.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetIconsTest {
    private static void check(String style, int icon, int shown, int color, int alpha) {
        Context context = RuntimeEnvironment.getApplication();
        // A stock Android layout is used only because it holds an ImageView with the id
        // android.R.id.icon.
        RemoteViews views = new RemoteViews(context.getPackageName(), android.R.layout.activity_list_item);
        WidgetIcons.setIconStyle(views, android.R.id.icon, style, icon);
        // apply() inflates the layout and runs the recorded actions, so the ImageView holds their
        // result.
        ImageView image = views.apply(context, null).findViewById(android.R.id.icon);
        assertEquals(shown, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
        assertEquals(alpha, image.getImageAlpha());
    }

    @Test
    public void iconsTakeTheirStyle() {
        // -1 is the int 0xffffffff; 204 is 80% of 255.
        check("shape", R.drawable.weather_icons_color_large_15, R.drawable.weather_icons_large_15, -1, 204);
        // Bare ints go through unchanged as the icon and the expected id.
        check("colorBright", 2131231371, 2131231354, 0xffffff, 255);
        check("colorBright", 2131231376, R.drawable.weather_icons_color_bright_large_05, 0xffffff, 255);
        check("colorBright", 2131231379, R.drawable.weather_icons_color_bright_large_20, 0xffffff, 255);
        check("colorBright", R.drawable.weather_icons_color_large_21, R.drawable.weather_icons_color_bright_large_21, 0xffffff, 255);
        // color_large_15 stays as it is under colorBright, while color_large_21 switches to its
        // bright form.
        check("colorBright", R.drawable.weather_icons_color_large_15, R.drawable.weather_icons_color_large_15, 0xffffff, 255);
        check("color", R.drawable.weather_icons_color_large_15, R.drawable.weather_icons_color_large_15, 0xffffff, 255);
        check("color", WidgetIcons.getDefaultIcon("color"), R.drawable.weather_icons_color_large_00, 0xffffff, 255);
    }
}
