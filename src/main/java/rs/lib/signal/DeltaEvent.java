/*
 * An event that also carries a delta object describing what changed.
 */
package rs.lib.signal;

import rs.lib.core.event.Event;

public class DeltaEvent extends Event {
    public final Object delta;

    public DeltaEvent(String type, Object delta) {
        super(type);
        this.delta = delta;
    }
}
