/*
 * Sends a cancelled upload list to the activity's cancelFileCallbacks, the same path the list's
 * own cancel entry takes.
 */
package app.web;

import android.content.DialogInterface;

import app.webview2.BrowserActivity;

/** A cancelled upload list answers the waiting file callbacks with nothing. */
public final class CancelListener implements DialogInterface.OnCancelListener {

    public final BrowserActivity activity;

    public CancelListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileCallbacks();
    }
}
