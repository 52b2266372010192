package rs.lib.time;

public class f_2 {
    /**
     * Now, epoch ms.
     */
    public static long a() {
        return System.currentTimeMillis();
    }
}
