/*
 * Small checks: null-safe string equality, and assertions that log through Assert instead of
 * throwing. The thread assertions compare the current Looper with the main Looper.
 */
package rs.lib.util;

import android.os.Looper;

import java.util.Objects;

public class RsUtil {
    /**
     * Null-safe equals.
     */
    public static boolean equal(String a, String b) {
        return Objects.equals(a, b);
    }

    public static void assertNotNull(Object o, String msg) {
        Assert.check(o != null, msg);
    }

    /**
     * Asserts that this is not the main thread.
     */
    public static void assertNotMainThread() {
        // On a thread without a Looper, myLooper is null, so that thread counts as not main.
        Assert.check(Looper.myLooper() != Looper.getMainLooper(), "Main thread");
    }

    /**
     * Asserts that this is the main thread.
     */
    public static void assertMainThread() {
        Assert.check(Looper.myLooper() == Looper.getMainLooper(), "Not main thread");
    }
}
