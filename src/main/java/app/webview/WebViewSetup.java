/*
 * Configures a system web view for the browser activity in a single constructor pass. The
 * constructor registers a JavaScript bridge, restores a persisted text zoom and applies script,
 * storage, cache, zoom and user-agent settings. It then styles the progress bar and installs a
 * PageWebClient and a ChromeClient, both built around this object. The instance also owns the
 * progress animation: animateProgress replaces any running animator with a new one whose listeners
 * refer back here. Construction needs AppBootstrap.instance to be set and creates the shared
 * preferences in AppConfig.prefs if they are missing.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.web.PageWebClient;
import app.webview2.StringDecoder;
import app.webview2.BrowserActivity;
import app.webview2.AppBootstrap;
import app.webview2.views.SystemWebView;

import app.ui.PixelSampler;
import app.config.AppConfig;

public final class WebViewSetup {
   public final BrowserActivity host;
   public final SystemWebView webView;
   public final Context context;
   public WebSettings webSettings;
   public final ProgressBar progressBar;
   public int progress = 0;
   public View loadingView;
   public View customView;
   /**
    * Current progress animation; animateProgress cancels and replaces it.
    */
   public ValueAnimator progressAnimator;
   public WebChromeClient.CustomViewCallback customViewCallback;

   public WebViewSetup(BrowserActivity host, SystemWebView webView, ProgressBar progressBar, BrowserActivity context) {
      new ArrayList<>();
      // Both clients receive this object before any field is assigned, so they would see host,
      // webView, progressBar and context as null if they read them during construction.
      PageWebClient webClient = new PageWebClient(1, this);
      ChromeClient chromeClient = new ChromeClient(this);
      this.host = host;
      this.webView = webView;
      this.progressBar = progressBar;
      this.context = context;
      this.webSettings = webView.getSettings();
      JsBridge bridge = new JsBridge(this);
      blank();
      trace("", "");
      // The bridge is registered under a decoded name, and the page reaches its methods through
      // that global name.
      webView.addJavascriptInterface(bridge, StringDecoder.decode(decodeText("")));
      this.webSettings.setBlockNetworkImage(false);
      Context appContext = AppBootstrap.instance;
      // Fails fast when the application instance is missing, before any setting is applied.
      if (appContext == null) {
         throw new IllegalStateException();
      } else {
         // Restore the saved text zoom; values below 50 are reset to 100 and stored again.
         int textZoom = PixelSampler.textZoom;
         SharedPreferences prefs = AppConfig.prefs;
         blank();
         ViewConfiguration.getPressedStateDuration();
         if (prefs == null) {
            AppConfig.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
         }

         prefs = AppConfig.prefs;
         blank();
         trace("", "");
         // The stored zoom is read with the current value as default. For example, a stored 30
         // fails the check below, becomes 100 and is written back, while 120 is used as is.
         PixelSampler.textZoom = prefs.getInt("", textZoom);
         if (PixelSampler.textZoom < 50) {
            PixelSampler.textZoom = 100;
            appContext = AppBootstrap.instance;
            if (appContext == null) {
               throw new IllegalStateException();
            }

            textZoom = PixelSampler.textZoom;
            if (AppConfig.prefs == null) {
               AppConfig.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }

            // commit writes synchronously, so the repaired value is stored before the view is
            // configured.
            AppConfig.prefs.edit().putInt("", textZoom).commit();
         }

         textZoom = PixelSampler.textZoom;
         this.webSettings.setTextZoom(textZoom);
         WebSettings settings = webView.getSettings();
         settings.setJavaScriptEnabled(true);
         settings.setJavaScriptCanOpenWindowsAutomatically(true);
         settings.setAllowFileAccess(true);
         settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
         settings.setSupportZoom(false);
         settings.setBuiltInZoomControls(false);
         settings.setDisplayZoomControls(false);
         settings.setUseWideViewPort(true);
         settings.setSupportMultipleWindows(false);
         settings.setLoadWithOverviewMode(true);
         String userAgent = AppConfig.userAgent;
         blank();
         trace("", "");
         // An empty configured user agent keeps the web view's default string.
         if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
         }

         // -1 is LOAD_DEFAULT, 2 is LOAD_NO_CACHE.
         int cacheMode;
         if (AppConfig.cacheEnabled) {
            webView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
         } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
         }

         settings.setCacheMode(cacheMode);
         settings.setDatabaseEnabled(true);
         settings.setDomStorageEnabled(true);
         settings.setGeolocationEnabled(true);
         settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
         Context applicationContext = webView.getContext().getApplicationContext();
         blank();
         trace("", "");
         // getDir creates the decoded directory on the application context if it is absent; the
         // returned path is discarded.
         applicationContext.getDir(StringDecoder.decode(decodeText("")), Context.MODE_MULTI_PROCESS).getPath();
         Context viewContext = webView.getContext();
         blank();
         trace("", "");
         // The database path comes from the view's own context, not the application context used
         // above.
         settings.setDatabasePath(viewContext.getDir(StringDecoder.decode(decodeText("")), Context.MODE_MULTI_PROCESS).getPath());
         // An HTTPS page will not load HTTP subresources under this mode.
         settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
         settings.setLoadsImagesAutomatically(true);
         settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
         webView.setEnabled(true);
         webView.requestFocus();
         webView.requestFocus(View.FOCUS_DOWN);
         webView.requestFocusFromTouch();
         progressBar.setProgress(0);
         progressBar.setMax(100);
         progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
         progressBar.setPadding(-5, 0, -5, 0);
         progressBar.setSecondaryProgress(0);
         // Clients are installed last, after every setting is in place.
         webView.setWebViewClient(webClient);
         webView.setWebChromeClient(chromeClient);
         blank();
      }
   }

   // Intentionally does nothing.
   public static void trace(String first, String second) {
   }

   // Decodes a Base64 payload and returns its second segment after the escape replacements;
   // returns the input unchanged if decoding fails.
   public static String decodeText(String encoded) {
      String segment;
      try {
         Locale.getDefault();
         byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
         String decoded = new String(bytes);
         blank();
         trace("", "");
         String[] parts = decoded.split("");
         Thread.currentThread();
         segment = parts[1];
      } catch (Exception e) {
         blank();
         return encoded;
      }

      Resources.getSystem();
      blank();
      trace("\\'", "\\'");
      blank();
      trace("'", "'");
      String unquoted = segment.replace("\\'", "'");
      Collections.emptySet();
      blank();
      trace("", "");
      blank();
      trace("\n", "\n");
      String withNewlines = unquoted.replace("", "\n");
      blank();
      blank();
      trace("", "");
      String result = withNewlines.replace("", "");
      ViewConfiguration.getLongPressTimeout();
      blank();
      return result;
   }

   public static String blank() {
      return "";
   }

   public final void animateProgress(int from, int to, int duration) {
      ValueAnimator animator = this.progressAnimator;
      // Update listeners are removed before cancel so the old animation pushes no further values,
      // though its ProgressAnimatorListener still receives the cancel and end callbacks.
      if (animator != null && animator.isRunning()) {
         this.progressAnimator.removeAllUpdateListeners();
         this.progressAnimator.cancel();
      }

      // For example, animateProgress(96, 100, 100) yields the integers 96 to 100 over 100 ms with
      // deceleration; both listeners are built with code 0 and this object.
      this.progressAnimator = ValueAnimator.ofInt(from, to);
      this.progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
      this.progressAnimator.addListener(new ProgressAnimatorListener(0, this));
      this.progressAnimator.setDuration(duration);
      this.progressAnimator.setInterpolator(new DecelerateInterpolator());
      this.progressAnimator.start();
      blank();
   }
}
