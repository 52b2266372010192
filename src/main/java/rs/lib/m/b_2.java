package rs.lib.m;

/**
 * Internet access lock.
 */
public class b_2 {
    public static boolean isLocked = false;

    /**
     * True while internet access is locked.
     */
    public static boolean a() {
        return isLocked;
    }
}
