/*
 * Steers page loads in WebViewSetup's system WebView. An address with a scheme other than http or
 * ftp goes to another app when one accepts it. Every load the view keeps restarts the owner's
 * progress bar animation. A page start reports its address, and a page finish reports its title,
 * to the owner's host through onUrlSubmitted; the finish also hides the bar and shows the view.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.WebViewSetup;

/** The system page view's twin of WebPageClient mode 1, for WebViewSetup. */
public final class PageWebClient extends WebViewClient {

    public final int mode;
    public final WebViewSetup owner;

    public PageWebClient(int mode, WebViewSetup owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        // An address with no scheme skips the hand-off. The prefix test also keeps https and ftps
        // in the view, because they start with http and ftp.
        if (!TextUtils.isEmpty(scheme) && !url.startsWith("http") && !url.startsWith("ftp")) {
            // other schemes go to the app that handles them
            try {
                owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception e) {
                // no app takes it: load it in place
            }
        }
        // The bar is reset and animated from 0 to 95 with 400 as the third argument. Returning
        // false lets the WebView load the address itself.
        owner.progress = 0;
        owner.progressBar.setProgress(0);
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.animateProgress(0, 95, 400);
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request form hands over to the string form, so both follow one rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        if (owner.host != null) {
            // The host is optional; without one, starts and finishes only touch the bar and the
            // view.
            owner.host.onUrlSubmitted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.progressBar.setVisibility(View.GONE);
        owner.webView.setVisibility(View.VISIBLE);
        if (owner.host != null) {
            owner.host.onUrlSubmitted(view.getTitle());
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error stops the load instead of letting it go on.
        handler.cancel();
    }
}
