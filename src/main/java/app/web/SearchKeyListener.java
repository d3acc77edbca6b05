/*
 * Handles the address bar's key events and takes only Enter.
 */
package app.web;

import android.view.KeyEvent;
import android.view.View;

import app.webview2.BrowserActivity;

/** Enter in the address bar submits the typed address. */
public final class SearchKeyListener implements View.OnKeyListener {

    public final BrowserActivity activity;

    public SearchKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            // Other keys return false, so the field handles them as usual.
            return false;
        }
        // The address is submitted on key up, but the down event is consumed too, so one press
        // submits once and the field never gets Enter.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.onUrlSubmitted(activity.urlInput.getText().toString());
        }
        return true;
    }
}
