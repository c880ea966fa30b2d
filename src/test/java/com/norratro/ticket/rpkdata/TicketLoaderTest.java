/*
 * Robolectric tests that drive the loader end to end. Each test launches TicketLoaderActivity,
 * runs the check service it started against a local UpdateServer, then delivers broadcasts or
 * handler messages. It then reads back the dialogs, files and saved preferences. settle joins
 * worker threads and idles the main looper, so each step's effects are in place before the
 * asserts.
 */
package com.norratro.ticket.rpkdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.norratro.utils.common.PreferenceUtil;
import com.norratro.vividruntime.gg_1415.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public final class TicketLoaderTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same yyyy/MM/dd form that the check is expected to save under DATE_KEY.
     */
    final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Waits for the app's worker threads, then delivers what they and the main thread posted. */
    static void settle() throws InterruptedException {
        // Matches the worker thread names RpkUpdateCheckTask and RpkDownload. Joining them first
        // means their posted messages are queued before the looper idles; a message that starts a
        // new thread needs a second settle.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Rpk")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    String text(int id) {
        return app.getString(id);
    }

    String saved(String key) {
        return PreferenceUtil.load(app, key, RpkUpdater.CHANNEL);
    }

    ActivityController<TicketLoaderActivity> launch() {
        return Robolectric.buildActivity(TicketLoaderActivity.class).setup();
    }

    /** Runs the service the app started, as Android would in the check's own process. */
    void runStartedCheck() throws InterruptedException {
        // The intent carries the check URL that RpkUpdater.start built.
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GameDataRPKUpdateCheckService.class.getName(), started.getComponent().getClassName());
        final GameDataRPKUpdateCheckService service = Robolectric.buildService(GameDataRPKUpdateCheckService.class, started).create().startCommand(0, 1).get();
        settle();
        // The check task has to stop the service itself, and it has to save today's date even when
        // the server cannot be reached.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(today, saved(RpkUpdater.DATE_KEY));
    }

    @Test
    public void start_checksThenDownloadsAndInstallsNewRpk() throws Exception {
        final File rpk = folder.newFile();
        Files.write(rpk.toPath(), "rpk 2".getBytes());
        // The app has no game.rpk yet, so time=0, and this freshly written file is newer, which
        // gives rpkUpdate true. Latest version 1 gives no APK update, because the installed
        // versionCode must be 1 for these tests to hold.
        server = UpdateServer.start(1, rpk);
        final ActivityController<TicketLoaderActivity> controller = launch();
        runStartedCheck();
        assertEquals(text(R.string.ggee_ticket_software_update), shown());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(); // 70 starts the download
        settle(); // which sends 50
        assertEquals("rpk 2", new String(Files.readAllBytes(app.getFileStreamPath(RpkUpdater.RPK_FILE).toPath())));
        assertEquals("false", saved(RpkUpdater.RPK_KEY));
        // Destroying the Activity runs RpkUpdater.stop, which must leave no registered receivers.
        controller.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void check_apkUpdateOnlySavesUrlAndBroadcastsOnce_unreachableSavesOnlyDate() throws Exception {
        // No server is running yet, so the check fails and saves only the date, with no APK URL
        // and no broadcast.
        launch();
        runStartedCheck();
        assertNull(saved(RpkUpdater.APK_KEY));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // A missing file has lastModified 0, which is not above time 0, so only the APK update (2
        // > 1) is reported.
        server = UpdateServer.start(2, new File(folder.getRoot(), "none"));
        launch();
        runStartedCheck();
        assertEquals("http://localhost:18415/loader-2.apk", saved(RpkUpdater.APK_KEY));
        assertNull(saved(RpkUpdater.RPK_KEY));
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void notice_nothingSavedSaysNoUpdate_apkUpdateOpensStoreAndFinishes() throws Exception {
        final TicketLoaderActivity activity = launch().get();
        // This broadcast makes the registered receiver run ReceiveUpdateTask, which picks 43 when
        // nothing is saved and 41 when an APK URL is saved.
        final Intent update = new Intent("android.intent.action.ggee.ticketloader.update.1415");
        app.sendBroadcast(update);
        settle();
        assertEquals(text(R.string.ggee_ticket_noupdate), shown());
        PreferenceUtil.save(app, RpkUpdater.APK_KEY, "http://localhost/loader.apk", RpkUpdater.CHANNEL);
        app.sendBroadcast(update);
        settle();
        assertEquals(text(R.string.ggee_ticket_apk_error), shown());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The store link is getStoreUrl's prefix plus the app's package name, and the click then
        // finishes the Activity.
        assertEquals("market://details?id=com.norratro.vividruntime.gg_1415", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogs_networkErrorBothUninstallTextsAndFailedDownload() throws Exception {
        // Messages are sent straight to the handler, without any check. 70 fails to download
        // because no server is running, and the resulting 42 shows the network error.
        final RpkUpdater loader = launch().get().updater;
        final int[] messages = {42, 53, 53, 70};
        final int[] texts = {R.string.ggee_ticket_network_error, R.string.ggee_ticket_rpk_uninstall_complete, R.string.ggee_ticket_rpk_all_uninstall_complete, R.string.ggee_ticket_network_error};
        for (int i = 0; i < messages.length; i++) {
            // Only the second 53 runs with uninstallAll set, so the two 53s show different texts.
            loader.uninstallAll = i == 2;
            loader.handler.sendEmptyMessage(messages[i]);
            settle();
            // A second settle delivers messages that the first one's worker threads sent.
            settle();
            assertEquals(text(texts[i]), shown());
        }
        // After these dialogs, no wait dialog is left on the loader.
        assertNull(loader.waitDialog);
    }
}
