/*
 * An X5 WebView marked with AppWebView, so code can choose the X5 path with an instanceof test.
 */
package app.webview2.views;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import app.webview2.widget.AppWebView;

/** The page view of the X5 path. */
public class X5WebView extends WebView implements AppWebView {

    public X5WebView(Context context) {
        super(context);
        // WebPageClient samples the page's colour from the drawing cache
        setDrawingCacheEnabled(true);
    }
}
