/*
 * Always dismisses first; with cancelable false it then finds the activity behind the dialog and
 * finishes it.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/** The notice's close button: closes the notice when it may be closed, else leaves the app. */
public final class NegativeClickListener implements DialogInterface.OnClickListener {

    public final boolean cancelable;

    public NegativeClickListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (cancelable) {
            return;
        }
        Context context = ((Dialog) dialog).getContext();
        // The dialog's context may be a wrapper around the activity, so base contexts are followed
        // until an Activity or a context that wraps nothing is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).finish();
    }
}
