package rs.lib;

/**
 * An error with a message.
 */
public class r_2 extends Exception {
    public r_2(String message) {
        super(message);
    }
}
