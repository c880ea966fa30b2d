/*
 * Writes debug and error messages to the Android log under the single tag TicketLoader.
 */
package com.norratro.utils.common;

import android.util.Log;

/**
 * ログ出力
 *
 */
public final class LogUtil {

    public static void debug(String msg) {
        Log.d("TicketLoader", msg);
    }

    public static void error(String msg) {
        Log.e("TicketLoader", msg);
    }
}
