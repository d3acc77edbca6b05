/*
 * Turns message codes into work on one BrowserActivity. Case 1 makes exactly one page view and
 * stores it both in its typed field and in currentWebView, which ActionClickListener later tests
 * to tell the two kinds apart, then adds it to the container. Codes other than 0 and 1 go to
 * Handler's own handling.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.config.AppConfig;
import app.web.DownloadHandler;
import app.web.JsBridge;
import app.web.WebPageClient;
import app.webview.WebViewHelper;
import app.webview.WebViewSetup;
import app.webview2.BrowserActivity;
import app.webview2.views.SystemWebView;
import app.webview2.views.X5WebView;
import tczy.y71i.R;

/**
 * BrowserActivity's handler. Message 1 builds the page view on the path AppConfig.x5Enabled picks
 * and loads the home page unless the splash will; message 0, sent after a page finishes, passes
 * the X5 options on.
 */
public final class MessageHandler extends Handler {

    public final BrowserActivity activity;

    public MessageHandler(BrowserActivity activity) {
        // Bound to the main looper, so messages are handled on the UI thread, where views may be
        // made, whichever thread sends them.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        BrowserActivity activity = this.activity;
        switch (msg.what) {
            case 0:
                activity.applyX5Options();
                return;
            case 1:
                ViewGroup content = (ViewGroup) activity.findViewById(R.id.dm);
                ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.dn);
                if (AppConfig.x5Enabled) {
                    // The X5 view gets WebPageClient in mode 0 and a JsBridge added under the name
                    // x5; no reference to the WebViewHelper is kept here.
                    X5WebView view = new X5WebView(activity);
                    new WebViewHelper(activity, view, progressBar, activity);
                    view.setWebViewClient(new WebPageClient(0, activity));
                    view.addJavascriptInterface(new JsBridge(activity), "x5");
                    activity.x5WebView = view;
                    activity.currentWebView = view;
                } else {
                    // The system view gets a DownloadHandler as its download listener; the
                    // WebViewSetup object is likewise not kept.
                    SystemWebView view = new SystemWebView(activity);
                    new WebViewSetup(activity, view, progressBar, activity);
                    view.setDownloadListener(new DownloadHandler(activity));
                    activity.systemWebView = view;
                    activity.currentWebView = view;
                }
                // MATCH_PARENT on both sides makes the page view fill the container.
                content.addView(activity.currentWebView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                activity.initProgressBar();
                if (!AppConfig.splashEnabled) {
                    activity.loadHomePage();
                }
                return;
            default:
                // Handler's own handleMessage does nothing, so other codes are ignored.
                super.handleMessage(msg);
        }
    }
}
