/*
 * Writes every message at info level under one shared tag, so the app's logs can be filtered
 * together.
 */
package com.zenrira.yixun.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "yixun";

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
