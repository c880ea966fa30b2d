/*
 * Listens for the update broadcast action and hands each one to the loader's handler as a
 * ReceiveUpdateTask, so the follow-up work runs on that handler's thread rather than inside
 * onReceive. register and unregister act on loader.receiver through loader.context and only log
 * failures.
 */
package com.norratro.ticket.rpkdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norratro.utils.common.LogUtil;

/**
 * アップデート情報レシーバー
 * 
 *
 */
final class RpkUpdateReceiver  extends BroadcastReceiver{
    
    /**
     * ローダー本体
     */
    final RpkUpdater loader;
    
    /**
     * コンストラクタ
     * 
     */
    RpkUpdateReceiver(RpkUpdater loader) {
        
        this.loader = loader;
    }
    
    /**
     * レシーバー登録
     */
    public void register(){
        
        try{
            IntentFilter filter = new IntentFilter("android.intent.action.ggee.ticketloader.update.1415");
            
            loader.context.registerReceiver(loader.receiver, filter);

        }catch (Exception e) {
            LogUtil.error("ApplicationsIntentReceiver init e:"+ e.toString());
        }
    }
    
    /**
     * レシーバー解除
     */
    public void unregister(){
        
        try{
            // Android throws when unregistering a receiver that was never registered; here that is
            // logged and otherwise ignored.
            loader.context.unregisterReceiver(loader.receiver);
            
        }catch (Exception e) {
            LogUtil.error("ApplicationsIntentReceiver destroy e:"+ e.toString());
        }
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        
        LogUtil.debug("ApplicationsIntentReceiver:"+ intent);
        if (intent.getAction().equals("android.intent.action.ggee.ticketloader.update.1415")) {
            loader.handler.post(new ReceiveUpdateTask(this));
        }
    }
}
