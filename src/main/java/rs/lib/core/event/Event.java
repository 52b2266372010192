/*
 * Base event with a string type. Companion.getChange gives "change", the type that change
 * announcements use.
 */
package rs.lib.core.event;

public class Event {
    public static final Companion Companion = new Companion();
    public final String type;

    public Event(String type) {
        this.type = type;
    }

    public static final class Companion {
        public String getChange() {
            return "change";
        }
    }
}
