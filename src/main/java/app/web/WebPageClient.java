/*
 * Routes WebView callbacks to one of two behaviours, chosen by the mode given to the constructor:
 * mode 0 treats owner as a BrowserActivity, and every other mode treats it as a WebViewHelper.
 * Link clicks are filtered so that some URLs load in the view, some go to external apps or
 * intents, and some are consumed without loading; in-view loads reset and animate the helper's
 * progress bar. When a page finishes, the activity path samples a page colour, schedules a handler
 * message, refreshes navigation buttons and runs JavaScript assembled through decode, while the
 * helper path hides the progress bar and reports the page title to its host. In mode 1, SSL errors
 * cancel the load, request interception returns null and the request-based URL hook forwards to
 * the string-based one.
 */
package app.web;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.webview.WebViewHelper;
import app.webview2.BrowserActivity;
import app.webview2.StringDecoder;

import app.ui.PixelSampler;
import app.config.AppConfig;

public final class WebPageClient extends WebViewClient {

    /**
     * Every overridden callback switches on this value; 0 and 1 are the only values the switches
     * name, and any other value takes the default branches.
     */
    public final int mode;
    /**
     * Cast to BrowserActivity on mode-0 paths and to WebViewHelper on the others, so a mismatched
     * mode and owner throws ClassCastException once such a branch runs.
     */
    public final Object owner;

    public WebPageClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        emptyString();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both branches do the same thing, so error reporting is the base behaviour in every mode.
        switch (mode) {
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyString();
                break;
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyString();
                break;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL was handled here; returning false lets it load
        // the URL itself.
        switch (mode) {
            case 0:
                BrowserActivity act = (BrowserActivity) owner;
                // The scheme is checked on the lowercased URL; a disallowed scheme is handed to
                // launchExternalIntent and the WebView never loads it.
                if (BrowserActivity.isAllowedScheme(act, url.toLowerCase())) {
                    String keywords = AppConfig.internalUrlKeywords;
                    emptyString();
                    trace("", "");
                    // With no keywords configured, every allowed URL loads inside the view.
                    if (!keywords.equals("")) {
                        emptyString();
                        trace(",", ",");
                        // URLs containing none of the configured keywords are opened outside
                        boolean isMatch = false;
                        for (String keyword : AppConfig.internalUrlKeywords.split(",")) {
                            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                                isMatch = true;
                                break;
                            }
                        }
                        if (!isMatch) {
                            BrowserActivity.openWithExternalApp(act.activityRef, url);
                            return true;
                        }
                    }
                    return false;
                } else {
                    BrowserActivity.launchExternalIntent(act, url);
                    return true;
                }
            default:
                // Every break out of this label lands at the progress-bar reset below and returns
                // false, so the page loads in place.
                loadInPage: {
                    Uri uri;
                    boolean startsWithFirstPrefix;
                    try {
                        emptyString();
                        Thread.yield();
                        if (url.startsWith(StringDecoder.decodeText(decode("")))) {
                            break loadInPage;
                        }
                        emptyString();
                        trace("", "");
                        if (url.startsWith(StringDecoder.decodeText(decode("")))) {
                            break loadInPage;
                        }
                        emptyString();
                        trace("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInPage;
                        }
                        // A URL without a scheme loads in place. Whenever the intent code below is
                        // reached, uri is assigned, because every earlier exit breaks the label.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPage;
                        }
                        emptyString();
                        trace("", "");
                        // This test runs inside the try, so a failure here also falls back to
                        // loading in place.
                        startsWithFirstPrefix = url.startsWith(StringDecoder.decodeText(decode("")));
                    } catch (Exception unused) {
                        break loadInPage;
                    }
                    emptyString();
                    String prefix = StringDecoder.decodeText(decode(""));
                    try {
                        // A URL that fails every prefix test in this chain is consumed (returns
                        // true) without loading; a URL that passes any one of them falls through
                        // to the intent launch below.
                        if (!startsWithFirstPrefix) {
                            emptyString();
                            Resources.getSystem();
                            if (!url.startsWith(StringDecoder.decodeText(decode("")))) {
                                emptyString();
                                trace("", "");
                                if (!url.startsWith("")) {
                                    emptyString();
                                    Calendar.getInstance();
                                    if (!url.startsWith(StringDecoder.decodeText(decode("")))) {
                                        emptyString();
                                        trace("", "");
                                        if (!url.startsWith(StringDecoder.decodeText(decode("")))) {
                                            emptyString();
                                            trace("", "");
                                            if (!url.startsWith(StringDecoder.decodeText(decode("")))) {
                                                emptyString();
                                                trace("", "");
                                                if (!url.startsWith(StringDecoder.decodeText(decode("")))) {
                                                    emptyString();
                                                    trace("", "");
                                                    if (!url.startsWith(StringDecoder.decodeText(decode("")))
                                                            && !url.startsWith(prefix)) {
                                                        emptyString();
                                                        Collections.emptyList();
                                                        if (!url.startsWith(StringDecoder.decodeText(decode("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(prefix);
                        emptyString();
                        // The intent is built from a decoded action plus the parsed uri and
                        // started from the helper's context. Any exception, such as
                        // ActivityNotFoundException when no app handles it, falls back to loading
                        // in place.
                        String action = StringDecoder.decodeText(decode(""));
                        Intent intent = new Intent(action, uri);
                        ((WebViewHelper) owner).context.startActivity(intent);
                        return true;
                    } catch (Exception unused) {
                        // fall through to loading the page in place
                    }
                }
                // The counter and progress are reset before the in-place load so the bar animates
                // from zero; the animation call receives 0, 95 and 400.
                WebViewHelper helper = (WebViewHelper) owner;
                helper.counter = 0;
                helper.progressBar.setProgress(0);
                helper.progressBar.setVisibility(View.VISIBLE);
                helper.animateProgress(0, 95, 400);
                return false;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1:
                // Mode 1 forwards the request's URL to the string overload, which takes that
                // method's default branch, so the same prefix chain applies.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            default:
                super.onPageStarted(webView, url, favicon);
                emptyString();
                return;
            case 1:
                // In mode 1 the base method is not called; the host, if set, receives the starting
                // URL.
                if (((WebViewHelper) owner).host != null) {
                    ((WebViewHelper) owner).host.onUrlSubmitted(url);
                }
                emptyString();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(webView, url);
                String themeColor = AppConfig.themeColor;
                emptyString();
                trace("", "");
                // The page colour is sampled only when no theme colour is configured.
                if ("".equals(themeColor)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        // Samples the pixel at x=100, y=3 near the top of the cached drawing;
                        // getPixel requires the bitmap to be at least 101 by 4 pixels.
                        int colorAtLocation = drawingCache.getPixel(100, 3);
                        PixelSampler.applyPageColor((BrowserActivity) owner, colorAtLocation);
                    }
                }
                ((BrowserActivity) owner).messageHandler.sendEmptyMessageDelayed(0, 5000L);
                // The SDK string is parsed to an int and compared with JELLY_BEAN (16), so
                // navigation buttons refresh only on API 16 or higher.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((BrowserActivity) owner).updateNavButtons();
                }
                // The configured script runs first, before the default script and the composed
                // script; null callbacks discard every result.
                if (!"".equals(AppConfig.injectedScript)) {
                    ((BrowserActivity) owner).x5WebView.evaluateJavascript(AppConfig.injectedScript, null);
                }
                if (!AppConfig.defaultScriptDisabled) {
                    emptyString();
                    TimeUnit.values();
                    ((BrowserActivity) owner).x5WebView.evaluateJavascript(StringDecoder.decodeText(decode("")), null);
                }
                emptyString();
                Looper.getMainLooper();
                // The final script is this decoded head, then the optional extra part (empty
                // unless appendExtraScript is set), then a decoded tail, evaluated as one string.
                String script = StringDecoder.decodeText(decode(""));
                String extraScript = "";
                if (AppConfig.appendExtraScript) {
                    emptyString();
                    trace("", "");
                    extraScript = StringDecoder.decodeText(decode(""));
                }
                emptyString();
                Thread.currentThread();
                ((BrowserActivity) owner).x5WebView.evaluateJavascript(script + extraScript + StringDecoder.decodeText(decode("")), null);
                emptyString();
                return;
            default:
                ((WebViewHelper) owner).progressBar.setVisibility(View.GONE);
                ((WebViewHelper) owner).webView.setVisibility(View.VISIBLE);
                if (((WebViewHelper) owner).host != null) {
                    ((WebViewHelper) owner).host.onUrlSubmitted(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                emptyString();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        switch (mode) {
            default:
                super.onReceivedSslError(webView, handler, sslError);
                emptyString();
                return;
            case 1:
                // Mode 1 cancels the load on any SSL error; other modes defer to the base handler.
                handler.cancel();
                emptyString();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                emptyString();
                return response;
            case 1:
                emptyString();
                // Returning null without calling super lets the engine fetch every resource
                // itself.
                return null;
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Both branches are identical, so resource loading keeps the base behaviour in every mode.
        switch (mode) {
            default:
                super.onLoadResource(view, url);
                emptyString();
                return;
            case 1:
                super.onLoadResource(view, url);
                emptyString();
                return;
        }
    }

    public static String emptyString() {
        return "";
    }

    // Base64-decodes the input and unescapes its second segment; returns the input unchanged on failure
    public static String decode(String s) {
        String payload;
        try {
            SystemClock.uptimeMillis();
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // turns into returning the original string.
            byte[] decoded = Base64.decode(s, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            // new String(byte[]) uses the platform's default charset.
            String str = new String(decoded);
            emptyString();
            String[] split = str.split("");
            TimeUnit.values();
            // If the split yields fewer than two elements, the index exception is caught and the
            // input is returned unchanged.
            payload = split[1];
        } catch (Exception e) {
            emptyString();
            return s;
        }
        Looper.getMainLooper();
        emptyString();
        trace("\\'", "\\'");
        emptyString();
        trace("'", "'");
        // The replacements run in order on the result of the previous one, so the escaped quotes
        // are restored before the later replacements see the text.
        String unquoted = payload.replace("\\'", "'");
        Thread.yield();
        emptyString();
        trace("", "");
        emptyString();
        Executors.defaultThreadFactory();
        String text = unquoted.replace("", "\n");
        SystemClock.uptimeMillis();
        emptyString();
        trace("", "");
        emptyString();
        trace("", "");
        text = text.replace("", "");
        Thread.currentThread();
        emptyString();
        return text;
    }

    public static void trace(String caller, String s) {
    }
}
