/*
 * Builds one OkHttpClient when the class loads and hands that same client to every caller.
 */
package rs.lib.network;

import okhttp3.OkHttpClient;

public class OkHttpProvider {
    private static final OkHttpClient ourClient = new OkHttpClient();

    public static OkHttpClient getClient() {
        return ourClient;
    }
}
