/*
 * Dismisses the dialog on any button and ignores which.
 */
package app.web;

import android.content.DialogInterface;

/** Closes the error dialog. */
public final class DismissClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
