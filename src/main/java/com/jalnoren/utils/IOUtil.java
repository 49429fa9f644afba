/*
 * Closes a Closeable quietly: null is skipped and any close failure is swallowed.
 */
package com.jalnoren.utils;

import java.io.Closeable;

public class IOUtil {

    public static void close(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
