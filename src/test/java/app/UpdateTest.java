/*
 * Tests the update check against a local HttpServer: /update answers a version line and an APK
 * address line, and /app.apk sends the apk bytes. serve() turns checkUpdate on and points
 * AppConfig.updateUrl at the server. The tests cover a forced offer and its download, putting an
 * offer away, an equal version and an unreachable address, and the server is stopped after each
 * test.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AppConfig;
import tczy.y71i.R;

public class UpdateTest extends AppTest {

    HttpServer server;
    /**
     * Counts answered /update requests so a test can wait until the app has asked.
     */
    final AtomicInteger asked = new AtomicInteger();
    final byte[] apk = new byte[100000];

    void serve(String reply) throws Exception {
        // Port 0 lets the system pick a free port. That is why the reply carries PORT, which is
        // replaced on each request once the real port is known.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", exchange -> {
            byte[] body = reply.replace("PORT", String.valueOf(server.getAddress().getPort())).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // Counted only after the body is written and closed, so a waiter never sees a
            // half-sent reply.
            asked.incrementAndGet();
        });
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        AppConfig.checkUpdate = true;
        AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // One non-zero byte, so the saved file is compared against more than zeros.
        apk[7] = 42;
        // Version 2 is offered, while noNewerVersionOffersNothing shows that 1 is not, so the
        // running version is at least 1 and below 2.
        serve("2\nhttp://127.0.0.1:PORT/app.apk\n");
        AppConfig.forceUpdate = true;
        start();
        waitFor(() -> activity.updatePanel.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(activity.getString(R.string.update_found, "2"), activity.statusText.getText().toString());
        // a forced update cannot be put away
        assertEquals(View.GONE, activity.laterButton.getVisibility());
        assertEquals(View.GONE, activity.hideButton.getVisibility());

        // Starting the download disables the update button and enables hide, which stays hidden
        // while the update is forced.
        activity.updateButton.performClick();
        assertFalse(activity.updateButton.isEnabled());
        assertTrue(activity.hideButton.isEnabled());
        AlertDialog saved = (AlertDialog) waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && activity.getString(R.string.file_dialog_title)
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) ? d : null;
        });
        assertEquals("100%", activity.statusText.getText().toString());
        String message = String.valueOf(shadowOf(saved).getMessage());
        // file_dialog_message formatted with an empty path gives the text before the path. Cutting
        // that many characters leaves the saved file's path, as long as the path ends the message.
        File file = new File(message.substring(activity.getString(R.string.file_dialog_message, "").length()));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void laterPutsTheOfferAway() throws Exception {
        serve("2\nhttp://127.0.0.1:PORT/app.apk\n");
        start();
        waitFor(() -> activity.updatePanel.getVisibility() == View.VISIBLE ? true : null);
        activity.laterButton.performClick();
        assertEquals(View.GONE, activity.updatePanel.getVisibility());
    }

    @Test
    public void noNewerVersionOffersNothing() throws Exception {
        serve("1\nhttp://127.0.0.1:PORT/app.apk\n");
        start();
        waitFor(() -> asked.get() > 0 ? true : null);
        // The pause and idle leave time for the reply to be handled before the panel's absence is
        // checked.
        Thread.sleep(300);
        idle(10);
        assertEquals(View.GONE, activity.updatePanel.getVisibility());
    }

    @Test
    public void unreachableUpdateAddressOffersNothing() throws Exception {
        AppConfig.checkUpdate = true;
        // serve() is not called, so nothing in this test answers there. The failed check must
        // neither show the panel nor finish the activity.
        AppConfig.updateUrl = "http://127.0.0.1:9/update";
        start();
        Thread.sleep(300);
        idle(10);
        assertEquals(View.GONE, activity.updatePanel.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
