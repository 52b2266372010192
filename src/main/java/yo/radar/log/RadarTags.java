/*
 * Holds one shared string constant, prefix, for the radar log package.
 */
package yo.radar.log;

public class RadarTags {
    public static final String prefix = "Radar";
}
