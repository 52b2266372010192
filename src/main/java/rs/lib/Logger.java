/*
 * Writes one info-level line to the Android log under the given tag.
 */
package rs.lib;

import android.util.Log;

public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
