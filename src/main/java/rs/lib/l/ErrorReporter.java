/*
 * A shared instance that forwards each throwable to Crashlytics as a logged, non-fatal exception.
 */
package rs.lib.l;

import com.crashlytics.android.Crashlytics;

/**
 * Error report.
 */
public class ErrorReporter {
    public static final ErrorReporter instance = new ErrorReporter();

    public void report(Throwable e) {
        Crashlytics.logException(e);
    }
}
