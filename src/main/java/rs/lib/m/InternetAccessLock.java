/*
 * Keeps one static flag that callers set directly and that isLocked reads.
 */
package rs.lib.m;

/**
 * Internet access lock.
 */
public class InternetAccessLock {
    public static boolean locked = false;

    /**
     * True while internet access is locked.
     */
    public static boolean isLocked() {
        return locked;
    }
}
