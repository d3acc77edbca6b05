/*
 * Configures a browser view for a host activity and owns the state its helpers share. The
 * constructor creates a page client, a chrome client and a JavaScript bridge, and hands each of
 * them this helper. It then loads the saved text zoom from shared preferences and applies script,
 * storage, cache and layout settings. It finishes by styling the progress bar and attaching both
 * clients. animateProgress moves the bar with a ValueAnimator whose listeners also receive this
 * helper, and decodeBase64 produces the strings passed to the settings and extension calls.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;

import app.web.WebPageClient;
import app.webview2.StringDecoder;
import app.webview2.AppBootstrap;
import app.webview2.BrowserActivity;
import app.webview2.views.X5WebView;

import app.ui.PixelSampler;
import app.config.AppConfig;

public final class WebViewHelper {

    /**
     * The current progress animation, kept so that a later animateProgress call can stop it before
     * starting a new one.
     */
    public ValueAnimator progressAnimator;
    public View customView,fullscreenView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public final ProgressBar progressBar;

    public final BrowserActivity host;

    public final Context context;

    public final X5WebView webView;
    public WebSettings settings;
    public int counter = 0;

    /**
     * The context argument is stored as the context field, separately from host.
     */
    @SuppressLint({"WrongConstant", "JavascriptInterface"})
    public WebViewHelper(final BrowserActivity host, final X5WebView webView, final ProgressBar progressBar, BrowserActivity context) {

        new ArrayList<View>();

        final WebPageClient webPageClient = new WebPageClient(1, this);
        final ChromeClient2 chromeClient = new ChromeClient2(this);

        this.host = host;

        this.webView = webView;

        this.progressBar = progressBar;

        this.context = context;

        this.settings = webView.getSettings();

        final JsBridge2 jsBridge = new JsBridge2(this);

        // The bridge is exposed to page scripts under a name produced by decodeBase64 and
        // StringDecoder.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeText(decodeBase64("")));
        this.settings.setBlockNetworkImage(false);

        // AppBootstrap.instance must be set before this constructor runs, or construction fails
        // with IllegalStateException.
        final Context appState = AppBootstrap.instance;
        if (appState == null) {
            throw new IllegalStateException();
        }

        // The current static zoom is the fallback when no zoom has been saved yet.
        final int currentTextZoom = PixelSampler.textZoom;

        // The preferences are opened on first use and cached in AppConfig.prefs, so later readers
        // reuse the same instance.
        if (AppConfig.prefs == null) {
            AppConfig.prefs = appState.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }

        PixelSampler.textZoom = AppConfig.prefs.getInt("", currentTextZoom);

        // A stored zoom below 50 is reset to 100 and written back with commit, which writes
        // synchronously. For example, a saved 30 becomes 100, is stored, and is then applied.
        if (PixelSampler.textZoom < 50) {
            PixelSampler.textZoom = 100;

            final Context state = AppBootstrap.instance;
            if (state == null) {
                throw new IllegalStateException();
            }

            final int textZoom = PixelSampler.textZoom;

            if (AppConfig.prefs == null) {
                AppConfig.prefs = state.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }

            AppConfig.prefs.edit().putInt("", textZoom).commit();
        }

        this.settings.setTextZoom(PixelSampler.textZoom);

        final WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);

        // A custom user agent replaces the default only when the value is not empty, and a null
        // value also passes this check.
        if (!"".equals(AppConfig.userAgent)) {
            webSettings.setUserAgentString(AppConfig.userAgent);
        }

        // With cacheEnabled false, pages bypass the cache and app cache is off. With it true, the
        // default cache policy applies and app cache is on with no size cap.
        webSettings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAppCacheEnabled(AppConfig.cacheEnabled);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache directory is taken from the application context, while the database
        // directory comes from the view's own context.
        webSettings.setAppCachePath(this.webView.getContext().getApplicationContext().getDir(StringDecoder.decodeText(decodeBase64("")), Context.MODE_MULTI_PROCESS).getPath());
        webSettings.setDatabasePath(this.webView.getContext().getDir(StringDecoder.decodeText(decodeBase64("")), Context.MODE_MULTI_PROCESS).getPath());

        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The extension-specific options are applied only when the extension is available;
        // otherwise the view keeps just the settings above.
        if (this.webView.getX5WebViewExtension() != null) {

            final Bundle bundle = new Bundle();

            bundle.putBoolean(StringDecoder.decodeText(decodeBase64("")), true);
            bundle.putBoolean(StringDecoder.decodeText(decodeBase64("")), false);
            bundle.putInt(StringDecoder.decodeText(decodeBase64("")), 1);

            this.webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decodeText(decodeBase64("")), bundle);
        }

        // The extension is fetched again here, and its scroll bars are kept visible instead of
        // fading.
        final IX5WebViewExtension extension = this.webView.getX5WebViewExtension();
        if (extension != null) {
            extension.setScrollBarFadingEnabled(false);
        }

        // Focus is requested in several ways so the view receives both key and touch focus.
        this.webView.setEnabled(true);
        this.webView.requestFocus();
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.requestFocusFromTouch();

        // The bar's range of 0 to 100 is the range that animateProgress values are expected to
        // fall in.
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);
        this.progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        this.progressBar.setPadding(-5, 0, -5, 0);
        this.progressBar.setSecondaryProgress(0);

        this.webView.setWebViewClient(webPageClient);

        this.webView.setWebChromeClient(chromeClient);
    }

    /**
     * A running animation is cancelled, and its update listeners are removed first so it stops
     * writing progress, before a new one replaces it. Values ease from start to end over the
     * duration in milliseconds. For example, animateProgress(20, 100, 300) slows down as it
     * reaches 100 after 300 ms.
     */
    public final void animateProgress(int startProgress, int endProgress, int animationDuration) {

        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        this.progressAnimator = ValueAnimator.ofInt(startProgress, endProgress);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(1, this));

        this.progressAnimator.setDuration(animationDuration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }

    /**
     * Decodes the input with Base64 DEFAULT flags into text in the platform charset and keeps the
     * second piece of a split. If decoding throws, or there is no second piece, the input is
     * returned unchanged.
     */
    public static String decodeBase64(String input) {

        String payload;

        try {

            String full = new String(
                    Base64.decode(
                            input,
                            Base64.DEFAULT));

            String[] parts = full.split("");

            // the value sits in the second segment of the decoded text
            payload = parts[1];

        } catch (Exception e) {

            return input;
        }

        // Escaped single quotes are turned back into plain quotes before the remaining
        // replacements.
        String unescaped = payload.replace("\\'", "'");
        String withNewlines = unescaped.replace("", "\n");
        return withNewlines.replace("", "");
    }
}
