/*
 * Closes a resource and swallows only IOException; runtime exceptions thrown by close still reach
 * the caller.
 */
package yo.lib.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /**
     * Null-safe; errors are ignored.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
