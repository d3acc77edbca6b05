/*
 * Makes a MessageDialog's plain view buttons call the DialogInterface listeners it stores, so they
 * act like standard dialog buttons.
 */
package app.web;

import android.content.DialogInterface;
import android.view.View;

/** MessageDialog's buttons: mode 0, the left one, calls leftListener and mode 1, the right one, rightListener; both dismiss the dialog. */
public final class ButtonClickListener implements View.OnClickListener {

    public final MessageDialog dialog;
    public final int mode;

    public ButtonClickListener(MessageDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener listener = mode == 0 ? dialog.leftListener : dialog.rightListener;
        if (listener != null) {
            // Passing BUTTON_NEGATIVE or BUTTON_POSITIVE as which lets one listener shared by both
            // buttons tell them apart.
            listener.onClick(dialog, mode == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
        // The dialog closes even when no listener is set.
        dialog.dismiss();
    }
}
