/*
 * Creates an RpkUpdater for this Activity in onCreate and starts it, then stops it in onDestroy,
 * so the receiver's registration lasts as long as the Activity does.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.os.Bundle;

/**
 * 起動Activity
 *
 */
public final class TicketLoaderActivity extends Activity {

    RpkUpdater updater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updater = new RpkUpdater(this);
        updater.start();
    }

    @Override
    protected void onDestroy() {
        updater.stop();
        super.onDestroy();
    }
}
