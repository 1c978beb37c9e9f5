/*
 * Collects an input stream's bytes in memory, 4096 at a time, until read reports end of stream
 * with -1, and returns them decoded as UTF-8; the stream is left open for the caller to close.
 */
package com.zalrabex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {
    /**
     * Reads the whole stream and returns its text, decoded as UTF-8.
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        // Decoding once at the end keeps whole any character whose bytes straddle two reads.
        return result.toString("UTF-8");
    }
}
