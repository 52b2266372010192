package rs.lib.signal;

/**
 * Base of the objects that announce their changes through signals.
 */
public class EventDispatcher {
}
