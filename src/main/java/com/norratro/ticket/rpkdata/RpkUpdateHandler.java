/*
 * Turns integer message codes into UI actions for RpkUpdater on the handler's thread: showing or
 * closing a spinner wait dialog, starting download or install, and showing result dialogs for the
 * store, network, no-update, uninstall and software-update cases. Every message first closes the
 * current wait dialog and clears loader.waitDialog, so a dialog shown by code 1 stays up only
 * until the next message arrives. Errors from any branch are logged rather than thrown.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norratro.config.Config;
import com.norratro.utils.common.DialogUtil;
import com.norratro.utils.common.LogUtil;
import com.norratro.vividruntime.gg_1415.R;

/**
 * RPKアップデートハンドラ
 *
 */
final class RpkUpdateHandler extends Handler {
    
    /**
     * 親ローダー
     */
    final RpkUpdater loader; 
    
    /**
     * コンストラクタ
     * 
     * @param l
     */
    RpkUpdateHandler(RpkUpdater l) {
        this.loader = l;
    }
    
    //---------------------------------- public Method ------------------------------

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        
        LogUtil.debug("handleMessage what:"+ msg.what);
        
        try{
            
            // ダイアログを閉じる
            try{
                // A dismiss failure is swallowed on its own so the switch still runs; in that case
                // the field is left set.
                if(loader.waitDialog != null){
                    loader.waitDialog.dismiss();
                    loader.waitDialog = null;
                }
            }catch (Exception e) {
                // ignore
            }
            
            switch (msg.what) {
                case 70: // ダウンロード開始
                    loader.startDownload();
                    break;
                    
                case 1: // 待機ダイアログ表示
                    // Not cancelable, so the user cannot close it with back; the dismissal at the
                    // top of the next message closes it.
                    loader.waitDialog = new WaitDialog(this, loader.context);
                    loader.waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loader.waitDialog.setMessage(loader.context.getString(R.string.ggee_ticket_wait_message));
                    loader.waitDialog.setCancelable(false);
                    loader.waitDialog.show();
                    break;
                    
                case 41: // ストア遷移カスタムダイアログ表示
                    String message41 = loader.context.getString(R.string.ggee_ticket_apk_error);
                    // The package name is appended straight to the configured store URL with no
                    // separator, and the intent below opens the result with ACTION_VIEW.
                    String url = Config.getInstance().getStoreUrl()+ loader.context.getPackageName();

                    // Casts the loader's context to Activity, so when that context is not an
                    // Activity the ClassCastException is caught and logged below; codes 42 and 43
                    // pass null instead.
                    DialogUtil.show((Activity)loader.context, loader.context, message41, true, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                
                case 42: // ネットワークエラーダイアログ表示
                    String message42 = loader.context.getString(R.string.ggee_ticket_network_error);
                    
                    DialogUtil.show(null, loader.context, message42, false, null);
                    break;
                    
                case 43: // アップデート無しダイアログ表示
                    String message43 = loader.context.getString(R.string.ggee_ticket_noupdate);
                    
                    DialogUtil.show(null, loader.context, message43, false, null);
                    break;
   
                case 50: // インストール処理
                    // インストール実行
                    loader.startInstall();
                    break;
                    
                case 53: // アンインストール完了時ダイアログ表示
                    String message53 = "";
                    // loader.uninstallAll picks the text: true gives the all-packages message,
                    // false the selected-package message.
                    if (loader.uninstallAll) {
                        // 全アンインストール完了
                        message53 = loader.context.getString(R.string.ggee_ticket_rpk_all_uninstall_complete);
                    }else{
                        // 選択パッケージアンインストール完了
                        message53 = loader.context.getString(R.string.ggee_ticket_rpk_uninstall_complete);
                    }
                    DialogUtil.show((Activity)loader.context, loader.context, message53, true, null);
                    
                    break;
                case 56: // ソフトウェア更新メッセージダイアログ表示
                    loader.displaySoftwareUpdateDialog();
                    break;
                    
                // Unknown codes do nothing beyond the dialog dismissal already done above.
                default:
                    break;
            }
        }catch (Exception e) {
            LogUtil.error("handler error e:"+ e.toString());
        }
    }
}
