/*
 * Delegates to CloseUtils.closeIOQuietly so callers need no try/catch around close.
 */
package com.solrenia.seach.util;

import com.blankj.utilcode.util.CloseUtils;

import java.io.Closeable;

public class IoUtils {

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        CloseUtils.closeIOQuietly(closeable);
    }
}
