/*
 * Reads an InputStream to its end into one array and leaves the stream open.
 */
package yo.skyeraser.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
