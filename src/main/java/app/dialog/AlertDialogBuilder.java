/*
 * Collects settings in one AlertDialogParams and hands that same object to the dialog on create;
 * setters return the builder so calls chain.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import tczy.y71i.R;

/** Builds an AlertDialogHandle from its params. */
public final class AlertDialogBuilder {

    public final AlertDialogParams params;

    public AlertDialogBuilder(Context context) {
        params = new AlertDialogParams(context);
    }

    public final AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        params.dismissListener = listener;
        return this;
    }

    public final AlertDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        // The button text always comes from the same string resource; only the listener is chosen
        // by the caller.
        params.negativeButtonText = params.context.getText(R.string.ai);
        params.negativeButtonListener = listener;
        return this;
    }

    public final AlertDialogHandle create() {
        return new AlertDialogHandle(params);
    }
}
