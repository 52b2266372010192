/*
 * Puts zoom before x and y in the path: base "B", x 3, y 5, zoom 4, timestamp 1000 and frame 2
 * give "B/4/3/5.png?time=1000&frame=2".
 */
package yo.radar.tile.url;

import java.util.Locale;

import yo.radar.tile.RadarSettings;

/**
 * NWS tile URLs.
 */
public class TileUrlBuilder {
    public static String build(int x, int y, int zoom, long timestamp, int frame) {
        return String.format(Locale.US, "%s/%d/%d/%d.png?time=%d&frame=%d",
                RadarSettings.getInstance().getNwsTileUrl(), zoom, x, y, timestamp, frame);
    }
}
