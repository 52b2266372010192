/*
 * The callback that a Signal calls with each dispatched event.
 */
package rs.lib.core.event;

public interface EventListener<T> {
    void onEvent(T event);
}
