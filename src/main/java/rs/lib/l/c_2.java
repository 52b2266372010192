package rs.lib.l;

import com.crashlytics.android.Crashlytics;

/**
 * Error report.
 */
public class c_2 {
    public static final c_2 a = new c_2();

    public void a(Throwable e) {
        Crashlytics.logException(e);
    }
}
