/*
 * Relays WebView chrome events to the shared WebViewSetup and its host activity. Script alerts and
 * confirms become MessageDialogs whose buttons answer the JsResult through DialogClickListener,
 * page progress hides the progress bar and reveals the WebView, and file chooser requests are
 * parked on the BrowserActivity. Full-screen video is handled by a show and hide pair that shares
 * holder.customView and holder.customViewCallback. onShowCustomView adds the view over the decor
 * view and stores both; onHideCustomView removes it, calls the stored callback and shows the
 * WebView again, so a hide acts only after a successful show. AppConfig.customViewDisabled
 * switches that pair off.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import tczy.y71i.R;

import app.browser.AnalyticsEvent;

import app.config.AppConfig;

import app.tasks.TaskRunner;

import app.web.MessageDialog;

import app.webview2.AppBootstrap;
import app.webview2.BrowserActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes page chrome events (script dialogs, full-screen video, progress, file choosers) to the
 * shared WebViewSetup. holder.context must be an Activity, and several paths also cast it to
 * BrowserActivity.
 */
public final class ChromeClient extends WebChromeClient {
    /**
     * Shared state this client reads and writes: context, webView, progressBar, progress,
     * loadingView, customView and customViewCallback, plus the optional host activity.
     */
    public final WebViewSetup holder;

    public ChromeClient(WebViewSetup holder) {
        this.holder = holder;
        new ArrayList<>();
        tag();
    }

    /** Returns a fixed marker string. */
    public static String tag() {
        return "zzqrvteljc1w72pb7uf59rhzhtyxmqhfa9sz7h2pu5xjhh";
    }

    public static void noop(String first, String second) {}

    /**
     * Decodes Base64 text, keeps the part after the separator and
     * unescapes quotes, newlines and carriage returns.
     */
    public static String decodeText(String encoded) {
        String part;
        try {
            Collections.emptySet();
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            // The decoded bytes become text in the platform default charset.
            String str = new String(decoded);
            tag();
            String[] parts = str.split("\u01d8a\u010d");
            Calendar.getInstance();
            // With no separator in the decoded text, split returns one element, so this index
            // throws and the catch returns the encoded input unchanged; with two or more
            // separators, only the piece between the first and second is kept.
            part = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        Collections.emptyList();
        tag();
        noop("\\'", "\\'");
        tag();
        Calendar.getInstance();
        // Only escaped sequences are touched: for example, the text It\'s\nok\r becomes It's, a
        // real newline, then ok, with the trailing \r removed.
        String unquoted = part.replace("\\'", "'");
        Runtime.getRuntime();
        tag();
        tag();
        Resources.getSystem();
        String withNewlines = unquoted.replace("\\n", "\n");
        TimeUnit.values();
        tag();
        noop("\\r", "\\r");
        tag();
        String result = withNewlines.replace("\\r", "");
        System.nanoTime();
        tag();
        return result;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewSetup holder = this.holder;
        // The view is inflated once and cached on the holder, and later calls return that same
        // view.
        if (holder.loadingView == null) {
            holder.loadingView = LayoutInflater.from(holder.context).inflate(R.layout.ag, null);
        }
        View loadingView = holder.loadingView;
        tag();
        return loadingView;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Defers to the platform default, which opens no new window.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled nothing is torn down, which matches onShowCustomView,
        // since that method never stores a view in that case.
        if (!AppConfig.customViewDisabled) {
            WebViewSetup holder1 = this.holder;
            // Without a stored view there is nothing to hide, so the orientation and visibility
            // are left alone.
            if (holder1.customView == null) {
                tag();
                return;
            }

            Context context = holder1.context;
            Activity activity = (Activity) context;

            String orientation = AppConfig.screenOrientation;
            tag();
            noop("x5SBbyTMn8areM0pTNaqPgmBByNJo6tRljNY", "x5SBbyTMn8areM0pTNaqPgmBByNJo6tRljNY");
            // Landscape is chosen only when the configured orientation equals the decoded value.
            activity.setRequestedOrientation(!orientation.equals(decodeText("x5SBbyTMn8areM0pTNaqPgmBByNJo6tRljNY")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The view is removed from the decor view while holder.customView still refers to it,
            // because it is cleared just afterwards.
            holder1.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(holder1.customView);

            holder1.customView = null;
            // The callback stored by onShowCustomView is told the view is gone; customViewCallback
            // itself is not cleared, so it stays set until the next show replaces it.
            holder1.customViewCallback.onCustomViewHidden();
            holder1.webView.setVisibility(View.VISIBLE);

            // Fullscreen returns to the configured AppConfig.fullscreen setting rather than always
            // being turned off.
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
            }
        }
        tag();
    }

    @Override
    public final boolean onJsAlert(
            WebView view,
            String url,
            String message,
            final JsResult result
    ) {
        WebViewSetup holder = this.holder;
        Context context = holder.context;

        try {
            // Returning true below makes the page wait until result is answered; the right and
            // left buttons hand codes 1 and 0 to DialogClickListener, which does the answering.
            MessageDialog dialog = new MessageDialog(context);
            dialog.title = context.getString(R.string.au);
            dialog.htmlMessage = message;
            String rightText = context.getString(R.string.ak);
            DialogClickListener rightClick = new DialogClickListener(result, 1);
            dialog.rightText = rightText;
            dialog.rightListener = rightClick;
            String leftText = context.getString(R.string.ai);
            DialogClickListener leftClick = new DialogClickListener(result, 0);
            dialog.leftText = leftText;
            dialog.leftListener = leftClick;
            dialog.show();
        } catch (Exception e) {
            // No dialog to answer it, so the page is released at once.
            result.cancel();
        }

        return true;
    }

    @Override
    public final boolean onJsConfirm(
            WebView view,
            String url,
            String message,
            final JsResult result
    ) {
        WebViewSetup holder = this.holder;

        // Unlike onJsAlert there is no try/catch, so a failure while building or showing the
        // dialog propagates out of this method; the buttons hand codes 3 and 2 to
        // DialogClickListener.
        MessageDialog dialog = new MessageDialog(holder.context);
        Context context = holder.context;
        dialog.title = context.getString(R.string.av);
        dialog.htmlMessage = message;
        String rightText = context.getString(R.string.ak);
        DialogClickListener rightClick = new DialogClickListener(result, 3);
        dialog.rightText = rightText;
        dialog.rightListener = rightClick;
        String leftText = context.getString(R.string.ai);
        DialogClickListener leftClick = new DialogClickListener(result, 2);
        dialog.leftText = leftText;
        dialog.leftListener = leftClick;
        dialog.show();

        return true;
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        ((Activity) this.holder.context).runOnUiThread(new TaskRunner(this, 10, request));
        tag();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        WebViewSetup holder = this.holder;
        int progress = holder.progress;
        // A bar already at 95 or more is animated to 100 once loading passes 40; for example,
        // progress 97 and newProgress 50 call animateProgress(97, 100, 100). holder.progress is
        // only read here, never updated.
        if (progress >= 95 && newProgress >= 40) {
            holder.animateProgress(progress, 100, 100);
        }

        // The bar is hidden from 40 on and the page is shown from 60, so
        // between 40 and 59 a hidden page stays hidden with no bar.
        if (newProgress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }

        // The visibility check keeps later progress calls from setting an already shown WebView
        // again.
        if (newProgress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);
        tag();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        tag();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewSetup holder = this.holder;
        BrowserActivity host = holder.host;
        // The page title goes to the host through onUrlSubmitted; with no host it is ignored.
        if (host != null) {
            host.onUrlSubmitted(title);
        }
        tag();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        tag();
    }

    @Override
    public final void onShowCustomView(
            View view,
            WebChromeClient.CustomViewCallback callback
    ) {
        // The event and both AppBootstrap flags are set before any check, so they change even when
        // the view is refused.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getDefault().post(event);
        AppBootstrap.enabled = true;
        AppBootstrap.loaded = true;
        WebViewSetup holder = this.holder;
        Context context = holder.context;
        // Fullscreen is set only when custom views are enabled; a refused view leaves it as it was.
        if (context instanceof BrowserActivity && !AppConfig.customViewDisabled) {
            ((BrowserActivity) context).setFullscreen(true);
        }

        if (AppConfig.customViewDisabled) {
            // A disabled view is refused at once, yet control still reaches the popup step and the
            // super call below.
            callback.onCustomViewHidden();
        } else {
            holder.webView.setVisibility(View.GONE);
            if (holder.customView == null) {
                // A View can have only one parent, so it is detached first; otherwise addView
                // would throw IllegalStateException.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                holder.customView = view;
                ((ViewGroup) ((Activity) context)
                        .getWindow()
                        .getDecorView())
                        .addView(holder.customView, params);
                holder.customViewCallback = callback;
            } else {
                // A second view while one is already shown is refused, and returning here skips
                // the popup.
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                tag();
                return;
            }
        }

        if (AppConfig.showMenuPopup) {
            // Requires context to be a BrowserActivity whose popupWindow is already set.
            BrowserActivity activity = (BrowserActivity) context;
            PopupWindow popup = activity.popupWindow;
            popup.showAsDropDown(activity.findViewById(R.id.dm));
            // PopupHideTask is started with the popup right after it is shown.
            new PopupHideTask(popup).start();
        }

        super.onShowCustomView(view, callback);
        tag();
    }

    @Override
    public final boolean onShowFileChooser(
            WebView view,
            ValueCallback filePathCallback,
            WebChromeClient.FileChooserParams params
    ) {
        // Returning true commits to calling filePathCallback later; the BrowserActivity keeps it
        // for the chooser opened through showShareDialog, and the casts require that activity
        // type.
        Context context = this.holder.context;
        ((BrowserActivity) context).systemFileChooserCallback = filePathCallback;
        ((BrowserActivity) context).showShareDialog();
        return true;
    }
}
