/*
 * Styles a widget's weather icon: the icon style name picks a tint colour and alpha for the view
 * and may swap the drawable for a variant, then the chosen drawable is set on the view.
 */
package yo.widget;

import android.widget.RemoteViews;

import yo.app.R;
import yo.widget.style.ViewStyler;

public class WidgetIcons {
    public static void setIconStyle(RemoteViews remoteView, int ri, String iconStyle, int icon) {
        if ("shape".equals(iconStyle)) {
            ViewStyler.setColor(remoteView, ri, -1);
            if (icon == R.drawable.weather_icons_color_large_15) icon = R.drawable.weather_icons_large_15;
            // 204 of 255 leaves the shape icon about 80% opaque.
            ViewStyler.setAlpha(remoteView, ri, 204);
        } else if ("colorBright".equals(iconStyle)) {
            ViewStyler.setColor(remoteView, ri, 0xffffff);
            // Shift this range of color icons onto the matching bright icons
            if (icon >= R.drawable.weather_icons_color_large_00 && icon <= R.drawable.weather_icons_color_large_05)
                icon = R.drawable.weather_icons_color_bright_large_00 + (icon - R.drawable.weather_icons_color_large_00);
            // Every icon from 08 through 11 maps to the same bright drawable.
            if (icon >= R.drawable.weather_icons_color_large_08 && icon <= R.drawable.weather_icons_color_large_11)
                icon = R.drawable.weather_icons_color_bright_large_20;
            if (icon == R.drawable.weather_icons_color_large_21) icon = R.drawable.weather_icons_color_bright_large_21;

            ViewStyler.setAlpha(remoteView, ri, 255);
        } else {
            // A null or unrecognised style lands here and keeps the icon unchanged.
            ViewStyler.setColor(remoteView, ri, 0xffffff);
            ViewStyler.setAlpha(remoteView, ri, 255);
        }
        remoteView.setImageViewResource(ri, icon);
    }

    public static int getDefaultIcon(String iconStyle) {
        // The style argument is ignored, so every style gets this drawable.
        return R.drawable.weather_icons_color_large_00;
    }
}
