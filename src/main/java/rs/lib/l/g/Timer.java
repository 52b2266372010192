/*
 * Counts ticks and reposts its Runnable through a main-Looper Handler, dispatching a "tick" Event
 * each time. start resets the count and replaces any tick still pending.
 */
package rs.lib.l.g;

import android.os.Handler;
import android.os.Looper;

import rs.lib.core.event.Event;
import rs.lib.signal.Signal;

/**
 * Timer on the main Looper. It ticks repeatCount times, every delay ms; 0 repeats forever.
 */
public class Timer {
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final Signal<Event> myTick = new Signal<>();
    private long myDelay;
    private int myRepeatCount;
    private int myCount;
    private final Runnable myRun = new Runnable() {
        public void run() {
            myCount++;
            // The Runnable reposts before dispatching, so a listener that calls stop() cancels the
            // next tick. With repeatCount 3, the count reaches 1 and 2 with a repost and 3 without
            // one, which gives three ticks.
            if (myRepeatCount == 0 || myCount < myRepeatCount) myHandler.postDelayed(this, myDelay);
            myTick.dispatch(new Event("tick"));
        }
    };

    public Timer(long delay, int repeatCount) {
        myDelay = delay;
        myRepeatCount = repeatCount;
    }

    public Signal<Event> onTick() {
        return myTick;
    }

    public void setDelay(long delay) {
        myDelay = delay;
    }

    public void setRepeatCount(int repeatCount) {
        myRepeatCount = repeatCount;
    }

    public void start() {
        stop();
        myCount = 0;
        myHandler.postDelayed(myRun, myDelay);
    }

    public void stop() {
        myHandler.removeCallbacks(myRun);
    }
}
