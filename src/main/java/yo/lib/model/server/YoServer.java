/*
 * Reads the landscape and weather server URLs from string resources on every call, through the
 * Context given at construction. The most recently constructed instance is the one geti returns.
 */
package yo.lib.model.server;

import android.content.Context;

import yo.app.R;

/**
 * The servers' URLs, from the settings. Null until the application creates it.
 */
public class YoServer {
    private static YoServer ourInstance;
    private final Context myContext;

    public YoServer(Context context) {
        myContext = context;
        ourInstance = this;
    }

    public static YoServer geti() {
        return ourInstance;
    }

    public String getLandscapeServerUrl() {
        return myContext.getString(R.string.landscape_server_url);
    }

    public String getWeatherServerUrl() {
        return myContext.getString(R.string.weather_server_url);
    }
}
