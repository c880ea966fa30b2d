/*
 * A ProgressDialog built on the given Context.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * 待機ダイアログ
 *
 */
final class WaitDialog extends ProgressDialog {

    WaitDialog(Handler h, Context c) {
        super(c);
    }
}
