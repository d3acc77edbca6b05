/*
 * Holds an activity and an address, and loads that address whichever button index it receives.
 */
package app.browser;

import android.content.DialogInterface;

import app.webview2.BrowserActivity;

/** The notice's OK button opens the notice's address in the page. */
public final class PositiveClickListener implements DialogInterface.OnClickListener {

    public final BrowserActivity activity;
    public final String url;

    public PositiveClickListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadUrl(url);
    }
}
