/*
 * Immutable description of one radar tile: map position x and y, zoom level, and the moment it
 * shows, whose TimeInfo pairs a timestamp with a frame index. All fields are set in the
 * constructors and never change afterwards.
 */
package yo.radar.tile;

import java.util.Locale;

public class TileParams {
    public static class TimeInfo {
        private final long myTimestamp;
        private final int myFrame;

        public TimeInfo(long timestamp, int frame) {
            myTimestamp = timestamp;
            myFrame = frame;
        }

        /**
         * Epoch ms.
         */
        public long getTimestamp() {
            return myTimestamp;
        }

        /**
         * The frame's place in the radar animation.
         */
        public int getFrame() {
            return myFrame;
        }
    }

    private final int myX;
    private final int myY;
    private final int myZoom;
    private final TimeInfo myTimeInfo;

    public TileParams(int x, int y, int zoom, TimeInfo timeInfo) {
        myX = x;
        myY = y;
        myZoom = zoom;
        myTimeInfo = timeInfo;
    }

    public int getX() {
        return myX;
    }

    public int getY() {
        return myY;
    }

    public int getZoom() {
        return myZoom;
    }

    public TimeInfo getTimeInfo() {
        return myTimeInfo;
    }

    public String toString() {
        // Prints the timestamp but not the frame and needs a non-null TimeInfo: x 3, y 5, zoom 4
        // and time 1000 give "x=3, y=5, z=4, time=1000".
        return String.format(Locale.US, "x=%d, y=%d, z=%d, time=%d", myX, myY, myZoom, myTimeInfo.getTimestamp());
    }
}
