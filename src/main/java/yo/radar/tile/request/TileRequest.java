/*
 * Base for loading one tile: a subclass implements execute, does its work on the executor that
 * getExecutor returns, and reports through setData, setSuccess and setFinished before finishSignal
 * goes out. isCounted follows isSuccess.
 */
package yo.radar.tile.request;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rs.lib.signal.Signal;

import yo.radar.tile.TileParams;

/**
 * Loads one tile on the shared executor; finishSignal is dispatched once the result is set.
 */
public abstract class TileRequest {
    /**
     * One cached pool shared by every TileRequest instance: idle threads are reused and new ones
     * are made on demand with no upper bound.
     */
    private static final Executor ourExecutor = Executors.newCachedThreadPool();
    public final TileParams tile;
    public final Signal<Object> finishSignal = new Signal<>();
    /**
     * The fields are volatile, so values written on a worker thread are visible to other threads;
     * writing data and success before finished means a reader that sees isFinished true also sees
     * them.
     */
    private volatile byte[] myData;
    private volatile boolean myIsSuccess;
    private volatile boolean myIsFinished;

    public TileRequest(TileParams tile) {
        this.tile = tile;
    }

    public abstract void execute();

    public Executor getExecutor() {
        return ourExecutor;
    }

    public byte[] getData() {
        return myData;
    }

    public void setData(byte[] data) {
        myData = data;
    }

    public boolean isSuccess() {
        return myIsSuccess;
    }

    public void setSuccess(boolean success) {
        myIsSuccess = success;
    }

    public boolean isFinished() {
        return myIsFinished;
    }

    public void setFinished(boolean finished) {
        myIsFinished = finished;
    }

    /**
     * A successful load counts.
     */
    public boolean isCounted() {
        return myIsSuccess;
    }
}
