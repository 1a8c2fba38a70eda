/*
 * Posts a Runnable to the main thread through utilcode's ThreadUtils.
 */
package com.solrenia.seach.util;

import com.blankj.utilcode.util.ThreadUtils;

public class UiThreads {

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}
