/*
 * Loads one weather request. On start it registers with WeatherManager and may finish at once from
 * the cache. Otherwise it downloads JSON on a new thread and handles the result on the main
 * thread, storing a new record or the error. Only then does it tell WeatherManager and finish.
 */
package yo.lib.model.weather;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rs.lib.Host;
import rs.lib.core.task.Task;
import rs.lib.network.OkHttpProvider;
import rs.lib.RsError;
import rs.lib.time.TimeUtil;

import yo.lib.model.server.YoServer;
import yo.lib.model.weather.cache.WeatherCache;
import yo.lib.model.weather.cache.WeatherCacheRecord;
import yo.lib.model.weather.model.CurrentWeatherRecord;
import yo.lib.model.weather.model.ForecastWeatherRecord;

/**
 * Skips the download while the cache holds a fresh record of the same provider, unless
 * ignoreLocalCache. A failed download keeps the old record and sets its error.
 */
public class WeatherLoadTask extends Task {
    private final WeatherRequest myRequest;
    private final String myProviderId;

    public WeatherLoadTask(WeatherRequest request) {
        myRequest = request;
        String id = request.getProviderId();
        // The request's own provider wins; without one, WeatherManager's provider for this request
        // id is used.
        myProviderId = id != null ? id : WeatherManager.geti().getProviderId(request.getRequestId());
    }

    public WeatherRequest getRequest() {
        return myRequest;
    }

    @Override
    protected void doStart() {
        // The task registers first, so the manager knows of it even when it finishes inside start.
        WeatherManager.geti().onTaskStart(this);
        WeatherCacheRecord record = WeatherManager.geti().getCache().getRecord(myRequest);
        // Example: a fresh record from provider "a" still triggers a download when this task uses
        // provider "b".
        if (!myRequest.ignoreLocalCache && record != null && !record.isExpired() && myProviderId.equals(record.providerId)) {
            finish();
            return;
        }
        HttpUrl url = HttpUrl.get(YoServer.geti().getWeatherServerUrl()).newBuilder()
                .addQueryParameter("location", myRequest.getLocationId())
                .addQueryParameter("request", myRequest.getRequestId())
                .addQueryParameter("provider", myProviderId)
                .build();
        new Thread(() -> {
            Object result = download(url);
            // The result is handed to the main thread, where the cache and the listeners are
            // touched.
            Host.getInstance().mainThreadController.post(() -> {
                onLoad(result);
                return null;
            });
        }).start();
    }

    /**
     * The JSON, or the error.
     */
    private Object download(HttpUrl url) {
        try (Response response = OkHttpProvider.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Non-2xx statuses become errors such as "HTTP 404". Exceptions, including unparsable
            // JSON, become an RsError holding their text.
            if (!response.isSuccessful()) return new RsError("HTTP " + response.code());
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            return new RsError(e.toString());
        }
    }

    private void onLoad(Object result) {
        WeatherCache cache = WeatherManager.geti().getCache();
        WeatherCacheRecord record = cache.getRecord(myRequest);
        if (result instanceof JSONObject) {
            String locationId = myRequest.getLocationId();
            String requestId = myRequest.getRequestId();
            // Request id "current" gets a CurrentWeatherRecord; any other id gets a
            // ForecastWeatherRecord.
            record = "current".equals(requestId) ? new CurrentWeatherRecord(locationId, requestId, myProviderId)
                    : new ForecastWeatherRecord(locationId, requestId, myProviderId);
            record.readWeatherJson((JSONObject) result);
            record.downloadTime = TimeUtil.now();
        } else if (record != null) {
            // If there is no old record, a failed download stores nothing, so the cache stays
            // empty for this request.
            record.error = (RsError) result;
        }
        if (record != null) cache.putRecord(myRequest, record);
        finish();
    }

    private void finish() {
        // WeatherManager is told before the finish callback and listeners run.
        WeatherManager.geti().onTaskFinish(this);
        done();
    }
}
