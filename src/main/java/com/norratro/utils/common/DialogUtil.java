/*
 * Shows a dialog with only an OK button. A click can start an Activity and can then finish the
 * given Activity; the dialog itself is shown on context.
 */
package com.norratro.utils.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * ダイアログ表示
 *
 */
public final class DialogUtil {

    /**
     * OKのみのダイアログ。OKでintentを開始し（nullは無し）、finishならactivityを終了する
     */
    public static void show(final Activity activity, final Context context, String message, final boolean finish, final Intent intent) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent is started before finish is applied, so with both set the new screen
                // opens as the caller closes. With a null intent and finish false, the click only
                // dismisses the dialog.
                if (intent != null) {
                    context.startActivity(intent);
                }
                if (finish) {
                    activity.finish();
                }
            }
        }).show();
    }
}
