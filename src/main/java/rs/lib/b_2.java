package rs.lib;

import android.util.Log;

import java.util.Locale;

/**
 * Log lines: a() for debug, b() for info and errors.
 */
public class b_2 {
    /**
     * Verbose switch.
     */
    public static boolean C = false;

    public static void a(String tag, String format, Object... args) {
        Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void b(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public static void a(String msg) {
        Log.d("rs", msg);
    }

    public static void b(Throwable e) {
        Log.e("rs", e.getMessage(), e);
    }
}
