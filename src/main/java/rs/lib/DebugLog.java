/*
 * Thin wrappers over android.util.Log. Formatted variants use Locale.US so numbers print the same
 * on every device, and untagged variants use the fixed tag "rs".
 */
package rs.lib;

import android.util.Log;

import java.util.Locale;

/**
 * Log lines: debug(), info() and error().
 */
public class DebugLog {
    /**
     * Verbose switch.
     */
    public static boolean verbose = false;

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public static void debug(String msg) {
        Log.d("rs", msg);
    }

    /**
     * Passing the throwable makes Log print its stack trace along with the message.
     */
    public static void error(Throwable e) {
        Log.e("rs", e.getMessage(), e);
    }
}
