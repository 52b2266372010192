/*
 * Loads one radar tile through the web client on the request's executor and reports the result
 * through the inherited finish signal. setClient must be called before execute(), because
 * fetchTile uses the client without a check. The tile id defaults to 1. With delayed set, every
 * other request fails after a one-second pause instead of fetching.
 */
package yo.radar.foreca;

import yo.radar.foreca.client.ForecaWebClient;
import yo.radar.log.RadarTags;
import yo.radar.tile.TileParams;
import yo.radar.tile.request.TileRequest;
import yo.radar.tile.request.TileStats;

public class ForecaTileRequest extends TileRequest {

    public static final String tag = RadarTags.prefix + "::ForecaTileRequest";
    private ForecaWebClient client;
    private int tileId = 1;
    private boolean delayed = false;
    /**
     * Static, so the alternation counts requests across all instances, not per request.
     */
    private static volatile int requestCount = 0;

    public ForecaTileRequest(TileParams tile) {
        super(tile);
    }

    @Override
    public void execute() {
        // When delayed, every second request fails after a pause
        if (delayed) {
            requestCount += 1;
            if (requestCount % 2 == 0) {
                getExecutor().execute(this::executeDelayed);
                return;
            }
        }
        getExecutor().execute(this::fetchTile);
    }

    private void executeDelayed() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        setSuccess(false);
        setFinished(true);
        finishSignal.dispatch(null);
    }

    private void fetchTile() {
        byte[] data = client.getTile(tile.getX(), tile.getY(), tile.getZoom(), tileId, tile.getTimeInfo().getTimestamp());
        setData(data);

        // Both a null result (network or auth failure) and an empty array (a 400 reply from the
        // client) count as failure.
        setSuccess(data != null && data.length > 0);
        // Only requests marked as counted add to the shared load statistics.
        if (isCounted()) {
            TileStats.loadCounter.incrementAndGet();
        }

        setFinished(true);
        finishSignal.dispatch(null);
    }

    public void setClient(ForecaWebClient client) {
        this.client = client;
    }

    public void setTileId(int tileId) {
        this.tileId = tileId;
    }
}
