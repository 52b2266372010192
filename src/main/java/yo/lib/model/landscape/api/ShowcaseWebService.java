/*
 * Retrofit declarations for the showcase endpoint. One call parses the answer into
 * ServerShowcaseInfo; the other keeps the raw response body.
 */
package yo.lib.model.landscape.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import yo.lib.model.landscape.api.model.ServerShowcaseInfo;

public interface ShowcaseWebService {
    /**
     * With version true the server answers the version fields only.
     */
    @GET("showcase")
    Call<ServerShowcaseInfo> getShowcase(@Query("version") boolean version);

    @GET("showcase")
    Call<ResponseBody> getShowcase();
}
