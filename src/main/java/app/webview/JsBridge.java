/*
 * Holds the methods that page JavaScript can call through the WebView bridge. down hands page data
 * and a name to DownloadTask on the UI thread of the BrowserActivity in the shared WebViewSetup.
 * getSource sets the global AppBootstrap.enabled flag from a value the page reports, and openImage
 * accepts a URL without acting on it.
 */
package app.webview;

import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.webview2.AppBootstrap;
import app.webview2.BrowserActivity;

/** JavaScript bridge interface for WebView - handles JS calls from web content. */
public final class JsBridge {
    public final WebViewSetup holder;

    public JsBridge(WebViewSetup holder) {
        this.holder = holder;
        tag();
    }

    public static void noop(String first, String second) {}

    /**
     * Decodes Base64 text, keeps the part after the separator and
     * unescapes quotes, newlines and carriage returns.
     */
    public static String decodeText(String encoded) {
        String part;
        try {
            Parcel.obtain();
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String str = new String(decoded);
            tag();
            Locale.getDefault();
            String[] parts = str.split("\u01d4\u01da\u0111");
            System.currentTimeMillis();
            // Without the separator, split returns one element, this index throws, and the encoded
            // input is returned unchanged.
            part = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        tag();
        noop("\\'", "\\'");
        tag();
        ViewConfiguration.getPressedStateDuration();
        String unquoted = part.replace("\\'", "'");
        Thread.currentThread();
        tag();
        noop("\\n", "\\n");
        tag();
        SystemClock.uptimeMillis();
        String withNewlines = unquoted.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        tag();
        VelocityTracker.obtain();
        tag();
        Executors.defaultThreadFactory();
        String result = withNewlines.replace("\\r", "");
        Locale.getDefault();
        tag();
        return result;
    }

    /** Returns a fixed marker string. */
    public static String tag() {
        return "hhiioxfankx";
    }

    /** Saves data URL content as a file via DownloadTask. */
    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        // Bridge calls arrive on a WebView background thread, so the save is posted to the UI
        // thread. The context must be a BrowserActivity, and an empty fileName makes DownloadTask
        // pick a name.
        Context context = this.holder.context;
        ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, fileName, dataUrl, 0));
        tag();
    }

    /**
     * Receives a value reported by the page and sets AppBootstrap.enabled
     * when it matches one of the two expected values.
     */
    @JavascriptInterface
    public void getSource(String source) {
        tag();
        noop("ZmHEk8eUx5rEkXRydWXHlMeaxJHDucO8xJM=", "ZmHEk8eUx5rEkXRydWXHlMeaxJHDucO8xJM=");
        String expected = decodeText("ZmHEk8eUx5rEkXRydWXHlMeaxJHDucO8xJM=");
        // A source equal to the first value sets enabled to true. One equal to the second sets it
        // to expected.equals(source), which is false unless both decoded values match. Any other
        // value, null included, leaves the flag unchanged.
        if (!expected.equals(source)) {
            tag();
            ViewConfiguration.getPressedStateDuration();
            if (decodeText("xavDvMSVx5THmsSRZmFsc2XHlMeaxJHHlseYxIE=").equals(source)) {
                AppBootstrap.enabled = expected.equals(source);
            }
        } else {
            AppBootstrap.enabled = expected.equals(source);
        }
        tag();
    }

    @JavascriptInterface
    public void openImage(String url) {
        // The URL is received and nothing is done with it.
        tag();
    }
}
