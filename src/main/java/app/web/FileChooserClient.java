/*
 * Routes a page's request to pick files into the host activity. The multi-file callback and the
 * older single-file callback are each parked on their own activity field, and the activity then
 * shows its own share dialog to collect the choice. Which field is filled tells the activity which
 * callback type is waiting. A static helper, matching the one in the download handler, extracts
 * and unescapes one segment of a Base64 payload.
 */
package app.web;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.concurrent.Executors;

import app.webview2.BrowserActivity;

/** 打开文件选取器 */
public final class FileChooserClient extends WebChromeClient {
    public final BrowserActivity controller;

    public FileChooserClient(BrowserActivity controller) {
        this.controller = controller;
        tag();
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // The callback is kept on the controller so the dialog result can be delivered after this
        // method returns. Returning true tells the WebView that the request is being handled here.
        controller.fileChooserCallback = filePathCallback;
        controller.showShareDialog();
        return true;
    }

    @Override
    public void openFileChooser(
            ValueCallback<Uri> filePathCallback2,
            String acceptType,
            String capture) {
        // The single-Uri path stores its callback in a field separate from the multi-file one.
        // acceptType and capture are not passed on.
        controller.uploadMessage = filePathCallback2;
        controller.showShareDialog();
        tag();
    }

    public static String tag() { return "tb1cp4bcaq66h8xsfqnlgzopdcrb6ppb775t85ye0en0i"; }

    public static void noop(String first, String second) {}

    /**
     * Base64-decodes the input, keeps the segment after the first separator, and returns the input
     * as is on any exception. Then a backslash-quote becomes a quote, a literal backslash-n
     * becomes a newline, and a literal backslash-r is removed.
     */
    public static String decodeText(String encodedStr) {
        String text = "";
        try {
            VelocityTracker.obtain();
            byte[] decodedStr = Base64.decode(encodedStr, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String entireText = new String(decodedStr);
            tag();
            SystemClock.uptimeMillis();
            String[] arr = entireText.split("a\u00fa\u010b");
            text = arr[1];
        } catch (Exception e) {
            tag();
            return encodedStr;
        }
        Calendar.getInstance();
        String q1 = "\\'";
        String q2 = "\\'";
        tag();
        noop(q1, q2);
        tag();
        System.currentTimeMillis();
        text = text.replace("\\'", "\'");
        SystemClock.elapsedRealtime();
        String n1 = "\\n";
        String n2 = "\\n";
        tag();
        noop(n1, n2);
        String n3 = "\n";
        String n4 = "\n";
        tag();
        noop(n3, n4);
        text = text.replace("\\n", "\n");
        String r1 = "\\r";
        String r2 = "\\r";
        tag();
        noop(r1, r2);
        String r3 = "";
        String r4 = "";
        tag();
        noop(r3, r4);
        text = text.replace("\\r", "");
        SystemClock.uptimeMillis();
        tag();
        return text;
    }
}
