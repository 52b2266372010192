/*
 * Formats messages with the US locale and writes verbose and error output to the Android log and
 * info output to the app Logger, but only while the static enabled flag is set. While it is off,
 * calls return before any formatting.
 */
package yo.radar.log;

import android.util.Log;

import java.util.Locale;

import rs.lib.Logger;

public class RadarLog {

    /**
     * False until set, so nothing is logged by default.
     */
    public static boolean enabled;

    public static void verbose(String tag, String msg, Object... args) {
        if (!enabled) return;

        Log.v(tag, String.format(Locale.US, msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        if (!enabled) return;

        Logger.info(tag, String.format(Locale.US, msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        if (!enabled) return;

        Log.e(tag, String.format(Locale.US, msg, args));
    }
}
