/*
 * Receives WebView download requests and hands each one to the app's event bus as a task that
 * carries only the URL, so no transfer starts here. A static helper turns a Base64 payload into
 * display text by keeping one delimited segment and unescaping it.
 */
package app.web;

import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import java.util.Calendar;

import app.webview2.BrowserActivity;
import app.browser.EventBus;
import app.tasks.TaskRunner;

/** 处理下载 */
public final class DownloadHandler implements DownloadListener {

    public final BrowserActivity host;

    public DownloadHandler(BrowserActivity host) {
        tag();
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        tag();

        // Only the URL reaches the task; user agent, content disposition, MIME type and length are
        // dropped, so whatever handles task code 9 gets nothing else.
        EventBus.getInstance().post(new TaskRunner(this, 9, url));
    }

    public static String tag() { return "fpa1xkdlff0d3612nd8n1w2xsfl9r3ccqjzg0l4d0p"; }

    public static void noop(String first, String second) {}

    /**
     * Returns the input unchanged when decoding fails, for example on invalid Base64 or a payload
     * with no segment after the first separator, because arr[1] then throws.
     */
    public static String decodeText(String encodedStr) {
        String text = "";
        try {
            Calendar.getInstance();
            byte[] decodedStr = Base64.decode(encodedStr, Base64.DEFAULT);
            // The bytes are read with the platform default charset.
            String entireText = new String(decodedStr);
            tag();
            System.currentTimeMillis();
            String[] arr = entireText.split("\u01dae\u010b");
            text = arr[1];
        } catch (Exception e) {
            tag();
            return encodedStr;
        }
        SystemClock.uptimeMillis();
        tag();
        Calendar.getInstance();
        String q1 = "\'";
        String q2 = "\'";
        tag();
        noop(q1, q2);
        // Unescaping runs in a fixed order: a backslash followed by a quote becomes a quote, a
        // literal backslash-n becomes a newline, and a literal backslash-r is deleted. So a,
        // backslash, n, b comes back as two lines.
        text = text.replace("\\'", "\'");
        ViewConfiguration.getPressedStateDuration();
        tag();
        VelocityTracker.obtain();
        tag();
        ViewConfiguration.getLongPressTimeout();
        text = text.replace("\\n", "\n");
        System.currentTimeMillis();
        tag();
        Thread.currentThread();
        tag();
        Runtime.getRuntime();
        text = text.replace("\\r", "");
        System.currentTimeMillis();
        tag();
        return text;
    }
}
