/*
 * Runs the radar code against the local test server: the Foreca web client directly, then Foreca
 * and NWS tile requests, which finish asynchronously and are awaited through their finish signal.
 * StubServer.SESSIONS, the static set of issued tokens, shows when the client logs in.
 */
package yo.radar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.app.TestServer;
import yo.radar.foreca.ForecaTileRequest;
import yo.radar.foreca.client.ForecaWebClient;
import yo.radar.foreca.model.CapabilitiesData;
import yo.radar.nws.NwsTileRequest;
import yo.radar.tile.TileParams;
import yo.radar.tile.request.TileRequest;
import yo.radar.tile.request.TileStats;
import yo.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadarTest {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static boolean isPng(byte[] data) {
        // Arrays.copyOf pads with zeros, so data shorter than four bytes, the empty array
        // included, gives false rather than throwing.
        return data != null && Arrays.equals(PNG, Arrays.copyOf(data, 4));
    }

    @Test
    public void clientAuthenticatesOnceAndReadsCapabilities() {
        ForecaWebClient client = new ForecaWebClient();
        StubServer.SESSIONS.clear();
        CapabilitiesData capabilities = client.getCapabilities();
        assertEquals(1, capabilities.layers.get(0).id);
        assertEquals(2, capabilities.layers.get(0).times.size());
        // The stub server adds one token per login, so a second login here would leave two.
        client.getCapabilities();
        assertEquals(1, StubServer.SESSIONS.size());
    }

    @Test
    public void clientLoadsTilesAndAuthenticatesAgainAfter401() {
        ForecaWebClient client = new ForecaWebClient();
        assertTrue(isPng(client.getTile(1, 2, 3, 1, 0)));
        // An off-map tile, which the stub server rejects with 400, gives an empty array, unlike
        // the null of a lost session.
        assertArrayEquals(new byte[0], client.getTile(1, 9, 3, 1, 0));
        // With every session gone the next call gets 401 and null; the call after that logs in
        // anew and loads.
        StubServer.SESSIONS.clear();
        assertNull(client.getTile(1, 2, 3, 1, 0));
        assertTrue(isPng(client.getTile(1, 2, 3, 1, 0)));
    }

    private static void execute(TileRequest request) throws InterruptedException {
        CountDownLatch finished = new CountDownLatch(1);
        // Listening starts before execute(), so an early finish still counts down.
        request.finishSignal.add(event -> finished.countDown());
        request.execute();
        // A finish not seen within ten seconds fails the test instead of hanging it.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
    }

    private static TileParams tile(int y) {
        return new TileParams(1, y, 3, new TileParams.TimeInfo(1765843200000L, 0));
    }

    @Test
    public void forecaTileRequestEndsWithTheTile() throws Exception {
        // loadCounter is static and shared, so only its change from this baseline is checked.
        int loaded = TileStats.loadCounter.get();
        ForecaTileRequest request = new ForecaTileRequest(tile(2));
        request.setClient(new ForecaWebClient());
        execute(request);
        assertTrue(request.isSuccess() && request.isFinished() && isPng(request.getData()));
        assertEquals(loaded + 1, TileStats.loadCounter.get());

        request = new ForecaTileRequest(tile(8));
        request.setClient(new ForecaWebClient());
        execute(request);
        assertFalse(request.isSuccess());
        assertEquals(loaded + 1, TileStats.loadCounter.get());
    }

    @Test
    public void nwsTileRequestEndsWithThePngOrWithout() throws Exception {
        NwsTileRequest request = new NwsTileRequest(tile(2));
        execute(request);
        assertTrue(request.isSuccess() && isPng(request.getData()));

        request = new NwsTileRequest(tile(8));
        execute(request);
        assertFalse(request.isSuccess());
        assertNull(request.getData());
    }
}
