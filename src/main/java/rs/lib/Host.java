/*
 * Holds the application Context, a main-thread ThreadController and an analytics object behind one
 * static instance. Each constructor call replaces the instance that getInstance returns, so
 * getInstance gives null until the application builds one.
 */
package rs.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import rs.lib.l.f.ThreadController;

/**
 * App-wide singleton, created by the application on start.
 */
public class Host {
    private static Host ourInstance;
    /**
     * Main-thread controller.
     */
    public final ThreadController mainThreadController = new ThreadController(Looper.getMainLooper());
    public final FirebaseAnalytics analytics = new FirebaseAnalytics();
    private final Context myContext;

    public Host(Context context) {
        myContext = context;
        ourInstance = this;
    }

    public static Host getInstance() {
        return ourInstance;
    }

    public Context getContext() {
        return myContext;
    }

    /**
     * True while the network is connected.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, and that counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
