package d;

/**
 * Stand-in for an outside library's exception with a message.
 */
public class n extends Exception {
    public n(String message) {
        super(message);
    }
}
