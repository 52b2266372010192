/*
 * Keeps listeners in a copy-on-write list, plus a concurrent set of the listeners meant to fire
 * once. A once-listener is dropped from both collections just before it is called.
 */
package rs.lib.signal;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rs.lib.core.event.EventListener;

/**
 * Dispatches to a snapshot of its listeners, so a listener may remove itself while dispatched.
 */
public class Signal<T> {
    private final List<EventListener<? super T>> myListeners = new CopyOnWriteArrayList<>();
    private final Set<EventListener<? super T>> myOnce = ConcurrentHashMap.newKeySet();

    public void add(EventListener<? super T> listener) {
        myListeners.add(listener);
    }

    public void addOnce(EventListener<? super T> listener) {
        myOnce.add(listener);
        add(listener);
    }

    public void remove(EventListener<? super T> listener) {
        myListeners.remove(listener);
        myOnce.remove(listener);
    }

    public void dispatch(T event) {
        for (EventListener<? super T> listener : myListeners) {
            // Removal comes first, so a once-listener that dispatches again from its own callback
            // is not called a second time.
            if (myOnce.remove(listener)) myListeners.remove(listener);
            listener.onEvent(event);
        }
    }
}
