package com.google.android.gms.common.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Play services stream helper.
 */
public class IOUtils {
    public static byte[] toByteArray(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
