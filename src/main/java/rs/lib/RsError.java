/*
 * A checked exception that carries only a message; weather loads store it as a record's error.
 */
package rs.lib;

/**
 * An error with a message.
 */
public class RsError extends Exception {
    public RsError(String message) {
        super(message);
    }
}
