/*
 * Holds one parsed check reply: whether an APK update exists, its URL, and whether an RPK update
 * exists.
 */
package com.norratro.ticket.rpkdata;

/**
 * アップデートチェック結果
 *
 */
final class UpdateCheckResult {

    final boolean apkUpdate;
    final String apkUrl;
    final boolean rpkUpdate;

    UpdateCheckResult(boolean apk, String url, boolean rpk) {
        apkUpdate   = apk;
        apkUrl      = url;
        rpkUpdate   = rpk;
    }
}
