/*
 * Runs the licence check again from the expired dialog, passing on the code and title the listener
 * was built with.
 */
package app.webview;

import android.content.DialogInterface;

import app.config.AppConfig;
import app.webview2.BrowserActivity;

/** The expired dialog's button asks the licence server again. */
public final class ReminderClickListener implements DialogInterface.OnClickListener {

    public final BrowserActivity activity;
    public final String code;
    public final String title;

    public ReminderClickListener(BrowserActivity activity, String code, String title) {
        this.activity = activity;
        this.code = code;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button does nothing but start the check; this code does not dismiss the dialog.
        AppConfig.verifyLicense(activity, code, title);
    }
}
