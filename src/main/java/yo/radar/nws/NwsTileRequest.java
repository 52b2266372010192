/*
 * Loads one radar tile image from a URL built from the tile's coordinates, zoom, timestamp and
 * frame, running the network call on the request's executor. A decoded bitmap is re-encoded as PNG
 * and stored as the request data before the finish signal fires. An error marks the request failed
 * with no data.
 */
package yo.radar.nws;

import android.graphics.Bitmap;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

import java.io.ByteArrayOutputStream;

import yo.radar.log.RadarLog;
import yo.radar.log.RadarTags;
import yo.radar.tile.TileParams;
import yo.radar.tile.request.TileRequest;
import yo.radar.tile.request.TileStats;
import yo.radar.tile.url.TileUrlBuilder;

public class NwsTileRequest extends TileRequest {

    public static final String tag = RadarTags.prefix + "::NWSTileRequest";

    public NwsTileRequest(TileParams tile) {
        super(tile);
    }

    @Override
    public void execute() {
        RadarLog.verbose(tag, "execute: %s", tile);

        AndroidNetworking
                .get(buildUrl())
                .setExecutor(getExecutor())
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality value of 70 here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);

                        byte[] byteArray = stream.toByteArray();
                        setData(byteArray);
                        setSuccess(true);
                        setFinished(true);
                        // Every successful load is counted; there is no isCounted() check here.
                        TileStats.loadCounter.incrementAndGet();
                        // Data and flags are set before dispatch, so finish listeners see the
                        // final result.
                        finishSignal.dispatch(null);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The URL is rebuilt from the same tile parameters only for the log line.
                        RadarLog.verbose(tag, "onError: response code=%d, request=%s", anError.getErrorCode(), buildUrl());

                        setSuccess(false);
                        setFinished(true);
                        finishSignal.dispatch(null);
                    }
                });
    }

    /**
     * Delegates to the shared URL builder; the frame comes from the tile's time info together with
     * the timestamp.
     */
    public String buildUrl() {
        return TileUrlBuilder.build(tile.getX(), tile.getY(), tile.getZoom(), tile.getTimeInfo().getTimestamp(), tile.getTimeInfo().getFrame());
    }
}
