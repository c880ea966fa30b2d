/*
 * Checks a remote URL for loader and game-data updates, records what it finds in channel-scoped
 * preferences, and broadcasts the update action so listeners can react. After the check, whether
 * it succeeded or not, it saves today's date, stops the owning service and kills its own process,
 * so run is meant to be the last work that process does.
 */
package com.norratro.ticket.rpkdata;

import android.content.Intent;
import android.os.Process;

import com.norratro.utils.common.LogUtil;
import com.norratro.utils.common.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * RPKアップデートチェックスレッド
 *
 */
final class RpkUpdateCheckTask  implements Runnable {
    
    /**
     * アップデートチェックURL
     */
    final String checkUrl;
    /**
     * ローカルデータ保存パラメータキー（ローダー用）
     */
    final String apkKey;
    /**
     * ローカルデータ保存パラメータキー（アプリ用）
     */
    final String rpkKey;
    /**
     * ローカルデータ保存日付パラメータキー（アプリ用）
     */
    final String dateKey;
    /**
     * チャンネルID
     */
    final String channel;
    /**
     * サービス
     */
    final GameDataRPKUpdateCheckService service;
    
    /**
     * コンストラクタ
     * 
     * @param s
     * @param url
     * @param apk
     * @param cnl
     * @param rpk
     * @param date
     */
    RpkUpdateCheckTask(GameDataRPKUpdateCheckService s, String url, String apk, String cnl, String rpk, String date) {
        // All six values are set once here; run reads them and the service's context but never
        // changes them.
        service     = s;
        checkUrl    = url;
        apkKey      = apk;
        channel     = cnl;
        rpkKey      = rpk;
        dateKey     = date;
    }
    
    //---------------------------------- public Method ------------------------------

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        
        // アップデート状況取得＆保存
        try{
            LogUtil.debug("TicketLoaderUpdateCheckService isUpdateCheck");
            
            // アップデート状況取得
            final UpdateCheckResult updateResult = service.checkUpdate(checkUrl);
            
            // APKアップデート状態の場合
            if(updateResult.apkUpdate){
                // パラメータ保存
                LogUtil.debug("TicketLoaderUpdateCheckService sendBroadcast APK Update");
                
                PreferenceUtil.save(service.context, apkKey, updateResult.apkUrl, channel);
                
                // ゲーム側のアップデートがない場合ブロードキャストを送る
                if(!updateResult.rpkUpdate){
                    // With only an APK update the broadcast is sent here; when both flags are set
                    // it is left to the RPK branch, so one run sends at most one broadcast.
                    final Intent intent = new Intent("android.intent.action.ggee.ticketloader.update.1415");
                    service.sendBroadcast(intent);
                }
            }
            
            // RPKアップデート状態の場合
            if(updateResult.rpkUpdate){
                // パラメータ保存
                LogUtil.debug("TicketLoaderUpdateCheckService sendBroadcast RPK Update");
                
                PreferenceUtil.save(service.context, rpkKey, "true", channel);

                // ブロードキャストを送る
                final Intent intent = new Intent("android.intent.action.ggee.ticketloader.update.1415");
                service.sendBroadcast(intent);
            }

        }catch (Exception e) {
        }
        
        // アップデートの日付保存
        String date = "";
        try{
            // If formatting throws, the empty string is still saved under dateKey.
            date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        }catch (Exception e) {
        }
        PreferenceUtil.save(service.context, dateKey, date, channel);
        
        // 自身のサービスを終了する
        LogUtil.debug("TicketLoaderUpdateCheckService stopSelf");
        // stopSelf comes first so the service is told to stop; killProcess then ends the process
        // hosting this task, so nothing placed after it would run.
        service.stopSelf();
        // プロセスを強制終了する
        Process.killProcess(Process.myPid());
    }
}
