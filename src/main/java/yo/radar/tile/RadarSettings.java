/*
 * Eager singleton that reads the radar endpoints and account from app string resources through the
 * Host's context. Nothing is cached: every getter resolves its resource again, so the Host must
 * already have a context before any call.
 */
package yo.radar.tile;

import android.content.Context;

import rs.lib.Host;

import yo.app.R;

/**
 * The radar servers and account, from the settings.
 */
public class RadarSettings {
    private static final RadarSettings ourInstance = new RadarSettings();

    public static RadarSettings getInstance() {
        return ourInstance;
    }

    private String get(int id) {
        Context context = Host.getInstance().getContext();
        return context.getString(id);
    }

    public String getBaseUrl() {
        return get(R.string.radar_base_url);
    }

    public String getUsername() {
        return get(R.string.radar_username);
    }

    public String getPassword() {
        return get(R.string.radar_password);
    }

    public String getNwsTileUrl() {
        return get(R.string.nws_tile_url);
    }
}
