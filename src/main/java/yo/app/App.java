/*
 * Creates the Host and YoServer singletons before any activity starts, because
 * Application.onCreate runs first.
 */
package yo.app;

import android.app.Application;

import rs.lib.Host;

import yo.lib.model.server.YoServer;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new Host(this);
        new YoServer(this);
    }
}
