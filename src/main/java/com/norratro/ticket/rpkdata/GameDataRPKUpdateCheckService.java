/*
 * Runs the update check on a background thread. The check URL arrives as the start intent's data,
 * and RpkUpdateCheckTask receives it along with the preference channel and the keys for the APK
 * URL, the RPK flag and the check date. checkUpdate fetches a URL and parses the JSON reply into
 * an UpdateCheckResult.
 */
package com.norratro.ticket.rpkdata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * RPKアップデートチェックサービス（専用プロセス、チェック後に終了）
 *
 */
public final class GameDataRPKUpdateCheckService extends Service {

    final Context context = this;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, Android does not restart the service for this start if its
        // process is killed, so a lost check is not retried.
        new Thread(new RpkUpdateCheckTask(this, intent.getDataString(), RpkUpdater.APK_KEY, RpkUpdater.CHANNEL, RpkUpdater.RPK_KEY, RpkUpdater.DATE_KEY), "RpkUpdateCheckTask").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * アップデート状況取得（通信失敗、200以外は例外）
     */
    UpdateCheckResult checkUpdate(String url) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            if (connection.getResponseCode() != 200) {
                throw new IOException("status " + connection.getResponseCode());
            }
            final JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // All three keys must be present with these types, or a JSONException ends the check;
            // apkUrl is read even when apkUpdate is false.
            return new UpdateCheckResult(json.getBoolean("apkUpdate"), json.getString("apkUrl"), json.getBoolean("rpkUpdate"));
        }
    }
}
