/*
 * One listener class serves many buttons, each wired with its own mode, e.g. BrowserTask wires
 * hideButton and laterButton with 15 so either hides the update panel. Page actions go to
 * whichever of x5WebView or systemWebView matches currentWebView, while adWebView, the popup and
 * the update panel are used directly.
 */
package app.web;

import android.view.View;

import app.webview2.BrowserActivity;
import app.webview2.widget.AppWebView;

/** The click targets BrowserActivity wires, told apart by mode. */
public final class ActionClickListener implements View.OnClickListener {

    public final BrowserActivity activity;
    public final int mode;

    public ActionClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        BrowserActivity activity = this.activity;
        // The kind follows the view actually built, by testing currentWebView against AppWebView
        // rather than reading AppConfig; a null view gives false.
        boolean x5 = activity.currentWebView instanceof AppWebView;
        switch (mode) {
            case 0:
                // the menu button shows the popup under it
                activity.popupWindow.showAsDropDown(v);
                return;
            case 3:
                // popup: back
                activity.popupWindow.dismiss();
                activity.onBackPressed();
                return;
            case 6:
                // popup: reload
                activity.popupWindow.dismiss();
                reload(activity, x5);
                return;
            case 4:
                // With no page view yet, stepping back or forward is skipped before either typed
                // field is touched.
                if (activity.currentWebView == null) {
                    return;
                }
                if (x5 ? activity.x5WebView.canGoBack() : activity.systemWebView.canGoBack()) {
                    if (x5) {
                        activity.x5WebView.goBack();
                    } else {
                        activity.systemWebView.goBack();
                    }
                }
                // Called even when no step was taken, so the buttons are refreshed against the
                // current history.
                activity.updateNavButtons();
                return;
            case 5:
                if (activity.currentWebView == null) {
                    return;
                }
                if (x5 ? activity.x5WebView.canGoForward() : activity.systemWebView.canGoForward()) {
                    if (x5) {
                        activity.x5WebView.goForward();
                    } else {
                        activity.systemWebView.goForward();
                    }
                }
                activity.updateNavButtons();
                return;
            case 7:
                activity.onUrlSubmitted(activity.urlInput.getText().toString());
                return;
            case 8:
                // Loads the stored homeUrl field directly, whereas modes 10 and 13 go through
                // loadHomePage.
                activity.loadUrl(activity.homeUrl);
                return;
            case 9:
                reload(activity, x5);
                return;
            case 10:
            case 13:
                // the logo, and the splash's enter button, go to the home page
                activity.loadHomePage();
                return;
            case 11:
                // Modes 11 and 12 act on adWebView alone, whatever currentWebView holds.
                activity.adWebView.reload();
                return;
            case 12:
                if (activity.adWebView.canGoBack()) {
                    activity.adWebView.goBack();
                }
                return;
            case 14:
                activity.finish();
                return;
            case 15:
                // hides the update panel
                activity.updatePanel.setVisibility(View.GONE);
                return;
            // Modes not listed, such as 1 and 2, fall here and nothing happens.
            default:
        }
    }

    /**
     * Shared by the popup's reload and mode 9; returns quietly when no page view exists, and x5
     * picks which typed field is reloaded.
     */
    static void reload(BrowserActivity activity, boolean x5) {
        if (activity.currentWebView == null) {
            return;
        }
        if (x5) {
            activity.x5WebView.reload();
        } else {
            activity.systemWebView.reload();
        }
    }
}
