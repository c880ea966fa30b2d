/*
 * Runs on a worker thread for the receiver's loader. It reads the saved check result and posts
 * exactly one message to the loader's handler: 56 when the RPK flag is "true", else 41 when any
 * APK URL is saved, else 43.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.common.PreferenceUtil;

/**
 * アップデート通知スレッド
 *
 */
final class ReceiveUpdateTask implements Runnable {

    final RpkUpdateReceiver receiver;

    ReceiveUpdateTask(RpkUpdateReceiver r) {
        receiver = r;
    }

    @Override
    public final void run() {
        final RpkUpdater loader = receiver.loader;
        int what = 43; // アップデート無し
        if ("true".equals(PreferenceUtil.load(loader.context, RpkUpdater.RPK_KEY, RpkUpdater.CHANNEL))) {
            what = 56;
        } else if (PreferenceUtil.load(loader.context, RpkUpdater.APK_KEY, RpkUpdater.CHANNEL) != null) {
            what = 41;
        }
        loader.handler.sendEmptyMessage(what);
    }
}
