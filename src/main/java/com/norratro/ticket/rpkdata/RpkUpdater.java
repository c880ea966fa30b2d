/*
 * Drives the update flow for one Activity. start registers the receiver and starts
 * GameDataRPKUpdateCheckService with a check URL; the handler and receiver both hold this object
 * and call back into it. A download is written to a side file on a worker thread and reported by a
 * handler message. startInstall then moves that file over the installed RPK and clears the saved
 * RPK flag. stop must follow start so that the receiver is unregistered.
 */
package com.norratro.ticket.rpkdata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norratro.config.Config;
import com.norratro.utils.common.LogUtil;
import com.norratro.utils.common.PreferenceUtil;
import com.norratro.vividruntime.gg_1415.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * RPKアップデートローダー
 *
 */
final class RpkUpdater {

    /**
     * ローカルデータ保存先とキー
     */
    static final String CHANNEL = "gg_1415", APK_KEY = "apkUrl", RPK_KEY = "rpkUpdate", DATE_KEY = "checkDate";
    /**
     * インストール済みRPKとダウンロード先（アプリのファイル）
     */
    static final String RPK_FILE = "game.rpk", DOWNLOAD_FILE = "game.rpk.download";

    /**
     * ローダーActivity
     */
    final Context context;
    /**
     * Both are created with this object, so they exist before start registers the receiver.
     */
    final RpkUpdateHandler handler = new RpkUpdateHandler(this);
    final RpkUpdateReceiver receiver = new RpkUpdateReceiver(this);
    WaitDialog waitDialog;
    /**
     * 全アンインストールか（53の文言）
     */
    boolean uninstallAll;

    RpkUpdater(Context c) {
        context = c;
    }

    /**
     * 開始（レシーバー登録、アップデートチェック）
     */
    void start() {
        receiver.register();
        try {
            final int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // File.lastModified gives 0 when game.rpk is missing. For example, versionCode 1 with
            // no RPK yet gives "check?version=1&time=0", so the server compares against time 0.
            final String url = Config.getInstance().getCheckUrl() + "?version=" + version + "&time=" + context.getFileStreamPath(RPK_FILE).lastModified();
            context.startService(new Intent(context, GameDataRPKUpdateCheckService.class).setData(Uri.parse(url)));
        } catch (Exception e) {
            // Any failure, such as an unknown package, skips the check, but the receiver
            // registered above stays registered.
            LogUtil.error("start e:" + e.toString());
        }
    }

    /**
     * 終了（レシーバー解除）
     */
    void stop() {
        receiver.unregister();
    }

    /**
     * ソフトウェア更新ダイアログ表示（OKでダウンロード開始）
     */
    void displaySoftwareUpdateDialog() {
        new AlertDialog.Builder(context).setMessage(R.string.ggee_ticket_software_update).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(70);
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * RPKダウンロード開始（完了で50、失敗で42）
     */
    void startDownload() {
        // Message 1 is queued before the worker starts, so it reaches the handler ahead of the 50
        // or 42 that the worker sends.
        handler.sendEmptyMessage(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(Config.getInstance().getRpkUrl()).openStream()) {
                    // Only DOWNLOAD_FILE is written, so a failed or partial download leaves
                    // game.rpk as it was; REPLACE_EXISTING overwrites a file left by an earlier
                    // attempt.
                    Files.copy(in, context.getFileStreamPath(DOWNLOAD_FILE).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    handler.sendEmptyMessage(50);
                } catch (Exception e) {
                    LogUtil.error("download e:" + e.toString());
                    handler.sendEmptyMessage(42);
                }
            }
        }, "RpkDownload").start();
    }

    /**
     * RPKインストール（ダウンロードを置き換え、更新フラグを下ろす）
     */
    void startInstall() {
        context.getFileStreamPath(DOWNLOAD_FILE).renameTo(context.getFileStreamPath(RPK_FILE));
        // Once the flag is "false", ReceiveUpdateTask no longer chooses 56.
        PreferenceUtil.save(context, RPK_KEY, "false", CHANNEL);
    }
}
