/*
 * Writes one verbose-level log line under the fixed tag "Trace".
 */
package rs.lib.core;

import android.util.Log;

public class Trace {
    public static void log(String msg) {
        Log.v("Trace", msg);
    }
}
