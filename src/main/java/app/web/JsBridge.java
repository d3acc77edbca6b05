/*
 * Exposes four page-callable methods, and each one asks the X5 WebView extension to run a named
 * misc method with a small settings Bundle. Every method follows the same path: return early when
 * the extension is absent, show a toast, put two boolean flags and one integer into a Bundle under
 * decoded keys, then call invokeMiscMethod with a decoded method name. Keys, toast text and method
 * names all pass through two stages, first decodeString here and then StringDecoder.decodeText, so
 * the stored strings must suit both. The four methods differ only in the flag and integer values
 * they send.
 */
package app.web;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.webview2.BrowserActivity;
import app.webview2.StringDecoder;

/** 网页通信接口 */
public final class JsBridge {

    public final BrowserActivity host;

    public JsBridge(BrowserActivity host) {
        this.host = host;
        tag();
    }

    /**
     * Callable from page JavaScript because of the JavascriptInterface annotation. Sends the flags
     * true then false, and the integer 2.
     */
    @JavascriptInterface
    public void onCustomButtonClicked() {
        BrowserActivity host = JsBridge.this.host;
        // Without the X5 extension the whole call does nothing apart from the trailing tag call.
        if (host.x5WebView.getX5WebViewExtension() != null) {
            tag();
            Parcel.obtain();
            String text = decodeString("");
            // The text is decoded twice, by decodeString and then by StringDecoder.decodeText, and
            // the toast uses the long duration.
            Toast.makeText(host, StringDecoder.decodeText(text), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            tag();
            Looper.getMainLooper();
            String k1 = decodeString("");
            String k2 = StringDecoder.decodeText(k1);
            boolean v1 = true;
            // Keys are written in order, so if two decoded keys came out equal, the later put
            // would overwrite the earlier value.
            bundle.putBoolean(k2, v1);
            String k3 = decodeString("");
            String v2 = StringDecoder.decodeText(k3);
            boolean v3 = false;
            tag();
            noop("", "");
            bundle.putBoolean(v2, v3);
            String k5 = decodeString("");
            String k6 = StringDecoder.decodeText(k5);
            int value = 2;
            tag();
            noop("", "");
            bundle.putInt(k6, value);
            // The extension is read a second time here, and the earlier null check is what guards
            // this dereference.
            IX5WebViewExtension x5WebViewExtension = host.x5WebView.getX5WebViewExtension();
            String interfaceName = "";
            tag();
            noop(interfaceName, interfaceName);
            String s3 = decodeString("");
            // The method name is decoded in the same two stages as the keys, and the Bundle
            // carries the three values set above.
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decodeText(s3), bundle);
        }
        tag();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        BrowserActivity host = JsBridge.this.host;
        if (host.x5WebView.getX5WebViewExtension() != null) {
            String t1 = "";
            String t2 = "";
            tag();
            noop(t1, t2);
            String t4 = decodeString("");
            Toast.makeText(host, StringDecoder.decodeText(t4), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            tag();
            Collections.emptySet();
            String k1 = decodeString("");
            String k2 = StringDecoder.decodeText(k1);
            boolean v1 = false;
            bundle.putBoolean(k2, v1);
            String k3 = decodeString("");
            String k4 = StringDecoder.decodeText(k3);
            boolean v2 = false;
            tag();
            noop("", "");
            bundle.putBoolean(k4, v2);
            String k5 = decodeString("");
            String k6 = StringDecoder.decodeText(k5);
            int value = 2;
            tag();
            noop("", "");
            bundle.putInt(k6, value);
            IX5WebViewExtension x5WebViewExtension = host.x5WebView.getX5WebViewExtension();
            String str6 = "";
            String str7 = "";
            tag();
            noop(str6, str7);
            String s3 = decodeString("");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decodeText(s3), bundle);
        }
        tag();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        BrowserActivity host = JsBridge.this.host;
        if (host.x5WebView.getX5WebViewExtension() != null) {
            String t1 = "";
            String t2 = "";
            tag();
            noop(t1, t2);
            String hash = decodeString("");
            String t4 = StringDecoder.decodeText(hash);
            Toast.makeText(host, t4, Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            tag();
            ViewConfiguration.getPressedStateDuration();
            String k1 = decodeString("");
            String k2 = StringDecoder.decodeText(k1);
            boolean v1 = false;
            bundle.putBoolean(k2, v1);
            String k3 = decodeString("");
            String v2 = StringDecoder.decodeText(k3);
            boolean v3 = false;
            tag();
            noop("", "");
            bundle.putBoolean(v2, v3);
            tag();
            Thread.currentThread();
            String k5 = decodeString("");
            String k6 = StringDecoder.decodeText(k5);
            int value = 1;
            bundle.putInt(k6, value);
            IX5WebViewExtension x5WebViewExtension = host.x5WebView.getX5WebViewExtension();
            String key = decodeString("");
            tag();
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decodeText(key), bundle);
        }
        tag();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        BrowserActivity host = JsBridge.this.host;
        if (host.x5WebView.getX5WebViewExtension() != null) {
            String text0 = "";
            String text1 = "";
            tag();
            noop(text0, text1);
            String t1 = decodeString("");
            Toast.makeText(host, StringDecoder.decodeText(t1), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            tag();
            ViewConfiguration.getLongPressTimeout();
            String t6 = decodeString("");
            String t7 = StringDecoder.decodeText(t6);
            boolean v1 = false;
            bundle.putBoolean(t7, v1);
            tag();
            Calendar.getInstance();
            String k1 = decodeString("");
            String k2 = StringDecoder.decodeText(k1);
            boolean v2 = true;
            bundle.putBoolean(k2, v2);
            String k5 = decodeString("");
            String k6 = StringDecoder.decodeText(k5);
            int value = 2;
            tag();
            noop("", "");
            bundle.putInt(k6, value);
            IX5WebViewExtension x5WebViewExtension = host.x5WebView.getX5WebViewExtension();
            String str6 = "";
            String str7 = "";
            tag();
            noop(str6, str7);
            String s3 = decodeString("");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decodeText(s3), bundle);
        }
        tag();
    }

    public static String tag() { return ""; }

    public static void noop(String first, String second) {}

    /**
     * First decoding stage for every string in this class. It Base64-decodes the argument, reads
     * the bytes with the default charset, splits the result and keeps element 1. Any exception,
     * such as malformed Base64 or a split that gives fewer than two pieces, returns the argument
     * unchanged.
     */
    public static String decodeString(String encodedStr) {
        String text = "";
        try {
            Collections.emptyList();
            byte[] decodedStr = Base64.decode(encodedStr, Base64.DEFAULT);
            String entireText = new String(decodedStr);
            tag();
            String[] texts = entireText.split("");
            text = texts[1];
        } catch (Exception e) {
            tag();
            return encodedStr;
        }
        Thread.yield();
        String q1 = "\\'";
        String q2 = "\\'";
        tag();
        noop(q1, q2);
        String q3 = "'";
        String q4 = "'";
        tag();
        noop(q3, q4);
        // A backslash followed by a quote is turned into a plain quote before the remaining
        // replacements run.
        text = text.replace("\\'", "\'");
        String n1 = "";
        String n2 = "";
        tag();
        noop(n1, n2);
        String n3 = "\n";
        String n4 = "\n";
        tag();
        noop(n3, n4);
        text = text.replace("", "\n");
        tag();
        Executors.defaultThreadFactory();
        tag();
        text = text.replace("", "");
        Thread.yield();
        tag();
        return text;
    }
}
