/*
 * Calls ImageView methods on RemoteViews by name, so id must name an ImageView and the call takes
 * effect when the views are applied; setImageAlpha takes 0 to 255.
 */
package yo.widget.style;

import android.widget.RemoteViews;

/**
 * Styles an ImageView through RemoteViews.
 */
public class ViewStyler {
    public static void setColor(RemoteViews views, int id, int color) {
        views.setInt(id, "setColorFilter", color);
    }

    public static void setAlpha(RemoteViews views, int id, int alpha) {
        views.setInt(id, "setImageAlpha", alpha);
    }
}
