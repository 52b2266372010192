/*
 * Fetches showcase data from the landscape server through a Retrofit service, or from a bundled
 * asset when the mock flag is set. getShowcaseVersion returns the parsed model. getShowcase also
 * keeps the raw JSON text and returns it together with the model in a ShowcaseResponseWrapper.
 * Both calls execute synchronously on the calling thread. Both return null when internet access is
 * locked, the device is offline, the response is unsuccessful, or an IOException or
 * SecurityException occurs.
 */
package yo.lib.model.landscape.api;

import android.content.Context;

import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rs.lib.Host;
import rs.lib.network.OkHttpProvider;

import yo.lib.model.landscape.api.model.ServerShowcaseInfo;
import yo.lib.model.server.YoServer;

public class ShowcaseWebClient {

    public static final String LOG_TAG = "ShowcaseWebClient";
    private final ShowcaseWebService myShowcaseWebService;
    private Context myContext;

    /**
     * Reads the host context for asset access and builds the service against the landscape server
     * URL plus "/api/". Responses are decoded by Gson, and the shared OkHttp client is used.
     */
    public ShowcaseWebClient() {
        myContext = Host.getInstance().getContext();
        String url = YoServer.geti().getLandscapeServerUrl() + "/api/";
        myShowcaseWebService = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpProvider.getClient())
                .build().create(ShowcaseWebService.class);
    }

    /**
     * When true, both fetch methods skip the network and parse assets/showcase/showcase.json.
     */
    private boolean myTestIsUsingMock = false;

    public ServerShowcaseInfo getShowcaseVersion() {
        // The call is built before the mock and connectivity checks, so its URL is always logged
        // even when it is never executed.
        Call<ServerShowcaseInfo> call = myShowcaseWebService.getShowcase(true);
        rs.lib.DebugLog.debug(LOG_TAG, "getShowcase: %s", call.request().url());
        if (myTestIsUsingMock) {
            ShowcaseResponseWrapper wrapper = buildMockShowcase();
            return wrapper.getShowcase();
        }

        // Both guards return null without executing the call, and callers must treat null as no
        // result.
        if (rs.lib.m.InternetAccessLock.isLocked()) {
            rs.lib.DebugLog.debug(LOG_TAG, "getShowcaseVersion: InternetAccessLock");
            return null;
        }
        if (!Host.getInstance().isConnected()) {
            rs.lib.DebugLog.debug(LOG_TAG, "getShowcaseVersion: NOT connected");
            return null;
        }
        try {
            // Retrofit's execute blocks until the response arrives, so this must not run on the
            // main thread.
            Response<ServerShowcaseInfo> resp = call.execute();

            if (resp == null) {
                rs.lib.DebugLog.debug(LOG_TAG, "getShowcase: resp null");
                return null;
            }

            rs.lib.DebugLog.debug(LOG_TAG, "getShowcase: resp code=%d", resp.code());
            // A non-2xx code falls through to the final null.
            if (resp.isSuccessful()) {
                return resp.body();
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            rs.lib.DebugLog.error(e);
        }
        return null;
    }

    /**
     * The body is read as raw bytes rather than converted by Retrofit, so the exact JSON text can
     * be returned alongside the parsed model.
     */
    public ShowcaseResponseWrapper getShowcase() {
        Call<ResponseBody> call = myShowcaseWebService.getShowcase();
        rs.lib.DebugLog.debug(LOG_TAG, "getShowcase: %s", call.request().url());
        if (myTestIsUsingMock) return buildMockShowcase();

        if (rs.lib.m.InternetAccessLock.isLocked()) {
            rs.lib.DebugLog.debug(LOG_TAG, "getShowcaseVersion: InternetAccessLock");
            return null;
        }
        if (!Host.getInstance().isConnected()) {
            rs.lib.DebugLog.debug(LOG_TAG, "getShowcaseVersion: NOT connected");
            return null;
        }
        try {
            Response<ResponseBody> resp = call.execute();

            if (resp == null) {
                rs.lib.DebugLog.debug(LOG_TAG, "getShowcase: resp null");
                return null;
            }

            rs.lib.DebugLog.debug(LOG_TAG, "getShowcase: resp code=%d", resp.code());
            if (resp.isSuccessful()) {
                ResponseBody body = resp.body();
                byte bytes[] = body.bytes();
                // Decoded as UTF-8 before Gson parses the same text that is returned in the
                // wrapper.
                String json = new String(bytes, "utf-8");
                Gson gson = new Gson();
                ServerShowcaseInfo info = gson.fromJson(json, ServerShowcaseInfo.class);
                return new ShowcaseResponseWrapper(json, info);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            rs.lib.DebugLog.error(e);
        }
        return null;
    }

    private ShowcaseResponseWrapper buildMockShowcase() {
        try {
            // Opens the bundled asset through the host context. An IOException while reading
            // yields null.
            InputStream stream = myContext.getAssets().open("showcase/showcase.json");
            byte bytes[] = IOUtils.toByteArray(stream);
            String json = new String(bytes);
            Gson gson = new Gson();
            ServerShowcaseInfo info = gson.fromJson(json, ServerShowcaseInfo.class);
            return new ShowcaseResponseWrapper(json, info);
        } catch(IOException e) {
            return null;
        }
    }


}
