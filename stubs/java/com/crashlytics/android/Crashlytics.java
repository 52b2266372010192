package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter: it logs what would be reported.
 */
public class Crashlytics {
    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + "=" + value);
    }

    public static void logException(Throwable e) {
        Log.e("Crashlytics", "logException", e);
    }
}
