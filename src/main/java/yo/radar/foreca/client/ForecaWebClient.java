/*
 * Talks to a radar tile web service through Retrofit: it logs in for a bearer token, fetches
 * capability data and fetches tile images as bytes. getCapabilities and getTile each take the
 * object's lock, log in when there is no token, and copy the token before running their HTTP call
 * outside the lock. On a 401 reply the token is dropped and a new login is made, but the call
 * still returns null, so retrying is up to the caller. authenticate keeps reusing a token while
 * its age in seconds is below its expiry.
 */
package yo.radar.foreca.client;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rs.lib.Host;
import rs.lib.network.OkHttpProvider;
import rs.lib.util.Assert;

import yo.lib.utils.IoUtils;
import yo.radar.foreca.model.CapabilitiesData;
import yo.radar.foreca.model.ForecaToken;
import yo.radar.log.RadarLog;
import yo.radar.log.RadarTags;
import yo.radar.tile.RadarSettings;
import yo.skyeraser.io.StreamUtils;

public class ForecaWebClient {

    public static final String tag = RadarTags.prefix + "::ForecaWebClient";
    /**
     * Shared static formatters. SimpleDateFormat holds mutable state, so callers format while
     * holding the formatter's lock.
     */
    public static final SimpleDateFormat isoFormat;
    private static final SimpleDateFormat timeFormat;
    private ForecaToken token;

    static {
        // UTC with a literal Z, so a time of 0 ms formats as 1970-01-01T00:00:00Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", new Locale("en"));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoFormat = sdf;

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", new Locale("en"));
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat = sdf2;
    }

    /**
     * Built once in the constructor, so the base URL is read from settings only at construction.
     */
    private final ForecaService service;
    private Context context;
    /**
     * When true, capabilities come from a bundled JSON file, but only after the login step has
     * succeeded.
     */
    private boolean useAssets = false;

    public ForecaWebClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RadarSettings.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpProvider.getClient())
                .build();

        service = retrofit.create(ForecaService.class);

        context = Host.getInstance().getContext();
    }

    public CapabilitiesData getCapabilities() {

        ForecaToken current;
        // Checked and read under the lock that guards every write of token.
        synchronized (this) {
            if (token == null) {
                if (!authenticate()) {
                    return null;
                }
            }
            current = token;
        }

        if (useAssets) {
            return loadCapabilitiesFromAssets();
        }

        // Uses the copied token, so a concurrent reset of the field does not affect this call.
        Call<CapabilitiesData> caps = service.getCapabilities(current.getSessionId());
        RadarLog.verbose(tag, "getCapabilities: %s", caps.request().url());
        try {
            Response<CapabilitiesData> resp = caps.execute();

            // Logged for every response that arrives, successful or not.
            logDownloadEvent("caps");

            if (resp == null) {
                RadarLog.error(tag, "getCapabilities: resp null");
                return null;
            }

            RadarLog.verbose(tag, "getCapabilities: resp code=%d", resp.code());

            if (resp.isSuccessful()) {
                return resp.body();
            }
            else if (resp.code() == 401) { // unauthorized
                // This call still returns null; the caller has to retry. The token is dropped so
                // that authenticate() logs in anew.
                synchronized (this) {
                    token = null;
                    authenticate();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the bundled response and decodes it with Gson; returns null on an I/O error. The bytes
     * are decoded with the platform default charset.
     */
    private CapabilitiesData loadCapabilitiesFromAssets() {
        InputStream stream = null;
        try {
            stream = context.getAssets().open("radar/capabilities_response.json");
            byte[] data = StreamUtils.readBytes(stream);
            String json = new String(data);

            Gson gson = new Gson();
            return gson.fromJson(json, CapabilitiesData.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            IoUtils.closeSilently(stream);
        }

        return null;
    }

    public byte[] getTile(int x, int y, int zoom, int tileId, long time) {

        ForecaToken current;
        // Checked and read under the lock that guards every write of token.
        synchronized (this) {
            if (token == null) {
                if (!authenticate()) {
                    return null;
                }
            }
            current = token;
        }

        // time is in epoch milliseconds, the same instant used for both formats below.
        Date date = new Date(time);
        String requestTime;
        synchronized (isoFormat) {
            requestTime = isoFormat.format(date);
        }

        Call<ResponseBody> tile = service.getTile(zoom, x, y, requestTime,
                tileId, current.getSessionId());

        RadarLog.verbose(tag, "getTile: %s", tile.request().url());

        String requestTimeString;
        synchronized (timeFormat) {
            requestTimeString = timeFormat.format(date);
        }
        // "HH:mm:ss" gives 8 characters, for example 14:05:09; any other length is reported to the
        // crash log and the tile is not requested.
        boolean ok = requestTimeString.length() == 8;
        Assert.check(ok, "Tile request time format incorrect");

        if (!ok) {
            com.crashlytics.android.Crashlytics.setString("requestTimeString", requestTimeString);
            com.crashlytics.android.Crashlytics.logException(new IllegalArgumentException("Tile request time format incorrect"));
            return null;
        }

        try {
            Response<ResponseBody> resp = tile.execute();

            logDownloadEvent("tile");

            String url = String.format("x=%d, y=%d, z=%d, id=%d %s", x, y, zoom, tileId, requestTime);

            if (resp == null) {
                RadarLog.error(tag, "getTile: %s resp null", url);
                return null;
            }

            RadarLog.verbose(tag, "getTile: resp code=%d for %s", resp.code(), url);

            if (resp.isSuccessful()) {
                return resp.body().bytes();
            }
            else if (resp.code() == 400) {
                RadarLog.verbose(tag, "getTile: resp body %s", resp.body());
                return new byte[0];
            }
            else if (resp.code() == 401) { // unauthorized
                synchronized (this) {
                    token = null;
                    authenticate();
                }
            }

            // Reached for a 401 and for every other unsuccessful code.
            RadarLog.verbose(tag, "getTile: error=%s", resp.errorBody().string());

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same monitor as the synchronized blocks in getCapabilities and getTile, so a login
     * never overlaps a token read. Because a still-valid token returns early, the 401 paths set
     * token to null first to force a new login.
     */
    public synchronized boolean authenticate() {

        if (token != null && isTokenValid())
            return true;

        token = null;
        Call<ForecaToken> auth = service.authenticate(RadarSettings.getInstance().getUsername(), RadarSettings.getInstance().getPassword());

        try {
            // The log line is built from scheme, host and path only, so the query string of the
            // login request is not written out.
            HttpUrl httpUrl = auth.request().url();

            StringBuilder sb = new StringBuilder();
            sb.append(httpUrl.scheme());
            sb.append("://");
            sb.append(httpUrl.host());

            for (int i = 0; i < httpUrl.pathSize(); i++) {
                sb.append("/");
                sb.append(httpUrl.pathSegments().get(i));
            }

            RadarLog.verbose(tag, "authenticate: %s", sb.toString());

            Response<ForecaToken> resp = auth.execute();

            logDownloadEvent("auth");

            if (resp == null) {
                RadarLog.error(tag, "authenticate: resp null");
                return false;
            }

            RadarLog.verbose(tag, "authenticate: resp code=%d", resp.code());

            if (resp.isSuccessful()) {
                ForecaToken msg = resp.body();

                // Stamped with the local clock on receipt, which isTokenValid measures against.
                msg.issuedAt = System.currentTimeMillis();
                msg.setAuthorizationHeader("Bearer " + msg.getAccessToken());

                token = msg;
                return true;
            }

            RadarLog.error(tag, "authenticate: error");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Requires a non-null token. Example: with expiresIn 3600, a token 3599.9 s old truncates to
     * 3599 and is valid, while one 3600 s old is not.
     */
    private boolean isTokenValid() {

        long issuedSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - token.issuedAt);
        if (issuedSeconds < token.expiresIn) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sends one analytics event for each executed request.
     */
    private void logDownloadEvent(String what) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "download");
        Host.getInstance().analytics.logEvent("radar_foreca", bundle);
    }
}
