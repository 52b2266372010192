/*
 * Retrofit API for the radar server: authenticate sends user and password as query parameters and
 * returns a token, capabilities lists the layers for a session id, and getTile returns one tile as
 * a raw body chosen by zoom, x, y, time string and tile id. Paths resolve against the base URL the
 * Retrofit instance was built with.
 */
package yo.radar.foreca.client;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import yo.radar.foreca.model.CapabilitiesData;
import yo.radar.foreca.model.ForecaToken;

public interface ForecaService {
    @GET("authenticate")
    Call<ForecaToken> authenticate(@Query("user") String user, @Query("password") String password);

    @GET("capabilities")
    Call<CapabilitiesData> getCapabilities(@Query("sessionId") String sessionId);

    @GET("tile/{zoom}/{x}/{y}")
    Call<ResponseBody> getTile(@Path("zoom") int zoom, @Path("x") int x, @Path("y") int y, @Query("time") String time,
            @Query("id") int tileId, @Query("sessionId") String sessionId);
}
