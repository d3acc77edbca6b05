/*
 * Robolectric tests of downloads: the system DownloadListener, the page bridges' down method that
 * writes data URLs to shared storage, the dialog that then opens the saved file, and two other
 * bridge calls. Each test picks x5 or system through AppConfig before start(); down() wraps that
 * choice, calls externalStorage(), invokes the bridge under the empty interface name and idles.
 * saved() recovers the written file from the latest toast, so that toast text is the link between
 * a bridge call and the file checks, and each test deletes the file it made.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.webkit.DownloadListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.config.AppConfig;
import app.webview.JsBridge;
import app.webview.JsBridge2;
import app.webview2.AppBootstrap;
import tczy.y71i.R;

public class DownloadTest extends AppTest {

    /**
     * Eleven bytes written through a data URL and compared byte for byte with the saved file.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
    /**
     * NO_WRAP keeps the base64 on one line, so the data URL holds no line breaks.
     */
    static final String PNG_URL = "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP);

    /** Starts on the given path with shared storage, and hands data to the page's down bridge. */
    void down(boolean x5, String dataUrl, String name) throws Exception {
        AppConfig.x5Enabled = x5;
        start();
        externalStorage();
        // Both bridges sit under the same empty interface name; which class is found depends on
        // x5, hence the cast in each branch.
        Object bridge = shadowOf(pageView()).getJavascriptInterface("");
        if (x5) {
            ((JsBridge2) bridge).down(dataUrl, name);
        } else {
            ((JsBridge) bridge).down(dataUrl, name);
        }
        idle(10);
    }

    /** The saved file the toast tells of, or null when nothing was saved. */
    File saved() {
        // Formatting with an empty argument gives the text that comes before the path in a
        // saved-file toast.
        String prefix = activity.getString(R.string.file_saved_format, "");
        String toast = ShadowToast.getTextOfLatestToast();
        // The path is whatever follows that prefix; no toast, or a toast of another kind, yields
        // null, which the refusal tests assert.
        return toast != null && toast.startsWith(prefix) ? new File(toast.substring(prefix.length())) : null;
    }

    @Test
    public void systemDownloadLoadsTheAddressWhenLinksAreOff() throws Exception {
        AppConfig.x5Enabled = false;
        AppConfig.openLinksEnabled = false;
        start();
        DownloadListener listener = shadowOf(pageView()).getDownloadListener();
        // With links off the file address itself is loaded unchanged, and the toast is string ax.
        listener.onDownloadStart("http://127.0.0.1:8080/file.zip", "agent", "", "application/zip", 10);
        waitFor(() -> "http://127.0.0.1:8080/file.zip".equals(lastLoaded()) ? true : null);
        assertEquals(activity.getString(R.string.ax), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemDownloadOpensTheLinkWhenLinksAreOn() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        shadowOf(pageView()).getDownloadListener()
                .onDownloadStart("http://127.0.0.1:8080/file.zip", "agent", "", "application/zip", 10);
        // With links on the loaded address only has to contain the file address, not equal it, and
        // the toast is string bb.
        waitFor(() -> lastLoaded().contains("http://127.0.0.1:8080/file.zip") ? true : null);
        assertEquals(activity.getString(R.string.bb), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void x5BridgeSavesAndTheDialogOpensTheFile() throws Exception {
        fileUrisDie();
        down(true, PNG_URL, "dir/pic.png");
        File file = saved();
        // Only the last seven characters, the length of pic.png, are compared, so whatever
        // precedes the name in the saved file does not matter.
        assertEquals("pic.png", file.getName().substring(file.getName().length() - 7));
        assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the file_dialog_message format with the saved File as its argument.
        assertEquals(activity.getString(R.string.file_dialog_message, file), String.valueOf(shadowOf(dialog).getMessage()));
        drainStarted();
        // The positive button starts ACTION_VIEW with type image/png, a content: URI and read
        // permission; reading that URI must give back the same bytes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/png", open.getType());
        assertEquals(ContentResolver.SCHEME_CONTENT, open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        assertFalse(dialog.isShowing());
        file.delete();
    }

    @Test
    public void systemBridgeNamesTheFileFromItsType() throws Exception {
        // An empty name makes the bridge name the file itself; the .png suffix follows from the
        // image/png type in the data URL.
        down(false, PNG_URL, "");
        File file = saved();
        assertTrue(file.getName().endsWith(".png"));
        assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
        file.delete();
    }

    @Test
    public void nameWithoutDotIsRefused() throws Exception {
        // A name with no dot is refused: no saved-file toast, though some toast is shown.
        down(false, PNG_URL, "noext");
        assertNull(saved());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void unknownTypeIsRefused() throws Exception {
        // A type with no known extension is refused the same way.
        down(false, "data:foo/unknown;base64,AAAA", "");
        assertNull(saved());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void dataWithoutCommaIsWrittenWhole() throws Exception {
        // With no comma the whole string is taken as base64: AAAA decodes to three zero bytes,
        // matching new byte[3].
        down(false, "AAAA", "whole.bin");
        File file = saved();
        assertArrayEquals(new byte[3], Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void getSourceSetsEnabledOnlyForItsTwoValues() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        JsBridge bridge = (JsBridge) shadowOf(pageView()).getJavascriptInterface("");
        // the two values the bridge compares with, through its own decoder
        String on = JsBridge.decodeText("ZmHEk8eUx5rEkXRydWXHlMeaxJHDucO8xJM=");
        String off = JsBridge.decodeText("xavDvMSVx5THmsSRZmFsc2XHlMeaxJHHlseYxIE=");
        bridge.getSource(on);
        assertTrue(AppBootstrap.enabled);
        // Any other argument leaves enabled as it was, still true from the first call; only the
        // second decoded value clears it.
        bridge.getSource("other");
        assertTrue(AppBootstrap.enabled);
        bridge.getSource(off);
        assertFalse(AppBootstrap.enabled);
    }

    @Test
    public void x5CallsWithoutTheExtensionDoNothing() throws Exception {
        start();
        // A different JsBridge class under its own interface name x5; its four button calls show
        // no toast here.
        app.web.JsBridge bridge = (app.web.JsBridge) shadowOf(pageView()).getJavascriptInterface("x5");
        bridge.onX5ButtonClicked();
        bridge.onCustomButtonClicked();
        bridge.onPageVideoClicked();
        bridge.onLiteWndButtonClicked();
        assertNull(ShadowToast.getLatestToast());
    }
}
