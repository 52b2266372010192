/*
 * Logs the message under the tag "Assert" when the check fails, and never throws.
 */
package rs.lib.util;

import android.util.Log;

/**
 * A failed check is logged and the caller goes on.
 */
public class Assert {
    public static void check(boolean ok, String msg) {
        if (!ok) Log.e("Assert", msg);
    }
}
