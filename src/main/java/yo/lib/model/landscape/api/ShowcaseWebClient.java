package yo.lib.model.landscape.api;

import android.content.Context;

import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;

import g.a.a.a_2;
import g.b_2;
import g.r;
import g.s;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ad;

import rs.lib.m.d_2;
import rs.lib.t_2;

import yo.lib.model.landscape.api.model.ServerShowcaseInfo;
import yo.lib.model.server.YoServer;

public class ShowcaseWebClient {

    public static final String LOG_TAG = "ShowcaseWebClient";
    private final ShowcaseWebService myShowcaseWebService;
    private Context myContext;

    /**
     * Paths declared in ShowcaseWebService resolve against the landscape server URL plus "/api/".
     */
    public ShowcaseWebClient() {
        myContext = t_2.b().e();
        String url = YoServer.geti().getLandscapeServerUrl() + "/api/";
        myShowcaseWebService = new s.a_2()
                .a(url)
                .a(a_2.a())
                .a(d_2.e())
                .a().a(ShowcaseWebService.class);
    }

    /**
     * When true, both requests return the bundled asset showcase and skip the access and
     * connectivity checks.
     */
    private boolean myTestIsUsingMock = false;

    /**
     * Returns null when internet access is locked, when not connected, when the response is null
     * or unsuccessful, or on IO or security exceptions. Callers must handle null. The call is
     * built and its request logged even for the mock.
     */
    public ServerShowcaseInfo getShowcaseVersion() {
        b_2<ServerShowcaseInfo> call = myShowcaseWebService.getShowcase(true);
        rs.lib.b_2.a(LOG_TAG, "getShowcase: %s", call.e().a());
        if (myTestIsUsingMock) {
            ShowcaseResponseWrapper wrapper = buildMockShowcase();
            return wrapper.getShowcase();
        }

        if (rs.lib.m.b_2.a()) {
            rs.lib.b_2.a(LOG_TAG, "getShowcaseVersion: InternetAccessLock");
            return null;
        }
        if (!t_2.b().f()) {
            rs.lib.b_2.a(LOG_TAG, "getShowcaseVersion: NOT connected");
            return null;
        }
        try {
            r<ServerShowcaseInfo> resp = call.a();

            if (resp == null) {
                rs.lib.b_2.a(LOG_TAG, "getShowcase: resp null");
                return null;
            }

            rs.lib.b_2.a(LOG_TAG, "getShowcase: resp code=%d", resp.a());
            if (resp.c()) {
                return resp.d();
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            rs.lib.b_2.b(e);
        }
        return null;
    }

    /**
     * The raw body is read instead of a converted object, so the exact JSON text can be kept next
     * to the parsed info.
     */
    public ShowcaseResponseWrapper getShowcase() {
        b_2<ad> call = myShowcaseWebService.getShowcase();
        rs.lib.b_2.a(LOG_TAG, "getShowcase: %s", call.e().a());
        if (myTestIsUsingMock) return buildMockShowcase();

        if (rs.lib.m.b_2.a()) {
            rs.lib.b_2.a(LOG_TAG, "getShowcaseVersion: InternetAccessLock");
            return null;
        }
        if (!t_2.b().f()) {
            rs.lib.b_2.a(LOG_TAG, "getShowcaseVersion: NOT connected");
            return null;
        }
        try {
            r<ad> resp = call.a();

            if (resp == null) {
                rs.lib.b_2.a(LOG_TAG, "getShowcase: resp null");
                return null;
            }

            rs.lib.b_2.a(LOG_TAG, "getShowcase: resp code=%d", resp.a());
            if (resp.c()) {
                ad body = resp.d();
                byte bytes[] = body.e();
                // Body bytes are decoded explicitly as UTF-8.
                String json = new String(bytes, "utf-8");
                Gson gson = new Gson();
                ServerShowcaseInfo info = gson.fromJson(json, ServerShowcaseInfo.class);
                return new ShowcaseResponseWrapper(json, info);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            rs.lib.b_2.b(e);
        }
        return null;
    }

    private ShowcaseResponseWrapper buildMockShowcase() {
        try {
            InputStream stream = myContext.getAssets().open("showcase/showcase.json");
            byte bytes[] = IOUtils.toByteArray(stream);
            // Uses the platform default charset, unlike the UTF-8 decoding of server bodies. A
            // missing asset yields null.
            String json = new String(bytes);
            Gson gson = new Gson();
            ServerShowcaseInfo info = gson.fromJson(json, ServerShowcaseInfo.class);
            return new ShowcaseResponseWrapper(json, info);
        } catch(IOException e) {
            return null;
        }
    }


}
