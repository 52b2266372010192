package rs.lib.l.f;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Thread controller on a Looper.
 */
public class c_2 {
    private final Handler myHandler;

    public c_2(Looper looper) {
        myHandler = new Handler(looper);
    }

    public void post(Supplier<?> block) {
        myHandler.post(block::get);
    }

    /**
     * Runs now when called on this controller's thread, else queues.
     */
    public void a(Runnable block) {
        if (Looper.myLooper() == myHandler.getLooper()) block.run();
        else myHandler.post(block);
    }
}
