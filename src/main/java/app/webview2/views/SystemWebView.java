/*
 * A plain system WebView subclass that offers only the context constructor.
 */
package app.webview2.views;

import android.content.Context;
import android.webkit.WebView;

/** The page view of the system path. */
public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }
}
