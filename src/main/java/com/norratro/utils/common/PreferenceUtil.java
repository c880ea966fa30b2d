/*
 * Saves and loads strings in the SharedPreferences file named by the channel. The file is opened
 * with MODE_MULTI_PROCESS so that the check service's process and the loader see the same values.
 */
package com.norratro.utils.common;

import android.content.Context;

/**
 * ローカルデータ保存（チャンネル名のプリファレンス）
 *
 */
public final class PreferenceUtil {

    /**
     * 即時保存（直後にプロセスが終了するため）
     */
    public static void save(Context context, String key, String value, String channel) {
        context.getSharedPreferences(channel, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
    }

    /**
     * 他プロセスの保存も読み直す（未保存はnull）
     */
    public static String load(Context context, String key, String channel) {
        return context.getSharedPreferences(channel, Context.MODE_MULTI_PROCESS).getString(key, null);
    }
}
