/*
 * Process-wide count of successful tile loads, atomic so increments from several executor threads
 * are not lost.
 */
package yo.radar.tile.request;

import java.util.concurrent.atomic.AtomicInteger;

public class TileStats {
    /**
     * Tiles loaded with success.
     */
    public static final AtomicInteger loadCounter = new AtomicInteger();
}
