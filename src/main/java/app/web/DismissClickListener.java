/*
 * Ends the splash early from either of its views. Both modes run the same steps, so the mode only
 * records which view the listener was built for.
 */
package app.web;

import android.view.View;

import app.webview2.BrowserActivity;

/** The splash's logo (mode 0) and skip text (mode 1) end the splash early. */
public final class DismissClickListener implements View.OnClickListener {

    public final BrowserActivity activity;
    /**
     * This is copied when the listener is built, so a later change in the activity does not reach
     * it.
     */
    public final boolean permissionsRequested;
    public final int mode;

    public DismissClickListener(BrowserActivity activity, boolean permissionsRequested, int mode) {
        this.activity = activity;
        this.permissionsRequested = permissionsRequested;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // onCreate asked for permissions only when it was told to; otherwise ask on leaving the splash
        if (!permissionsRequested) {
            // Permissions are requested before the home page loads.
            activity.requestPermissions();
        }
        // The home page loads whichever view was tapped; onClick never reads the mode.
        activity.loadHomePage();
    }
}
