package rs.lib.util;

import android.os.Looper;

import java.util.Objects;

public class h_2 {
    /**
     * Null-safe equals.
     */
    public static boolean a(String a, String b) {
        return Objects.equals(a, b);
    }

    public static void b(Object o, String msg) {
        Assert.check(o != null, msg);
    }

    /**
     * Asserts that this is not the main thread.
     */
    public static void c() {
        Assert.check(Looper.myLooper() != Looper.getMainLooper(), "Main thread");
    }

    /**
     * Asserts that this is the main thread.
     */
    public static void d() {
        Assert.check(Looper.myLooper() == Looper.getMainLooper(), "Not main thread");
    }
}
