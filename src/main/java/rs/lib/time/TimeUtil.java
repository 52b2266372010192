/*
 * Reads the wall clock in milliseconds since the Unix epoch.
 */
package rs.lib.time;

public class TimeUtil {
    /**
     * Now, epoch ms.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
