package rs.lib.l.g;

import android.os.Handler;
import android.os.Looper;

import rs.lib.core.event.Event;
import rs.lib.signal.Signal;

/**
 * Timer on the main Looper. It ticks repeatCount times, every delay ms; 0 repeats forever.
 */
public class b_2 {
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final Signal<Event> myTick = new Signal<>();
    private long myDelay;
    private int myRepeatCount;
    private int myCount;
    private final Runnable myRun = new Runnable() {
        public void run() {
            myCount++;
            if (myRepeatCount == 0 || myCount < myRepeatCount) myHandler.postDelayed(this, myDelay);
            myTick.dispatch(new Event("tick"));
        }
    };

    public b_2(long delay, int repeatCount) {
        myDelay = delay;
        myRepeatCount = repeatCount;
    }

    public Signal<Event> d() {
        return myTick;
    }

    public void a(long delay) {
        myDelay = delay;
    }

    public void a(int repeatCount) {
        myRepeatCount = repeatCount;
    }

    public void g() {
        h();
        myCount = 0;
        myHandler.postDelayed(myRun, myDelay);
    }

    public void h() {
        myHandler.removeCallbacks(myRun);
    }
}
