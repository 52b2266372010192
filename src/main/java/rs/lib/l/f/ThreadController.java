/*
 * Runs blocks on one Looper's thread through a Handler. post always queues the block, while
 * runOnThread runs it at once when the caller is already on that thread.
 */
package rs.lib.l.f;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Thread controller on a Looper.
 */
public class ThreadController {
    private final Handler myHandler;

    public ThreadController(Looper looper) {
        myHandler = new Handler(looper);
    }

    public void post(Supplier<?> block) {
        // The Supplier's return value is discarded.
        myHandler.post(block::get);
    }

    /**
     * Runs now when called on this controller's thread, else queues.
     */
    public void runOnThread(Runnable block) {
        if (Looper.myLooper() == myHandler.getLooper()) block.run();
        else myHandler.post(block);
    }
}
