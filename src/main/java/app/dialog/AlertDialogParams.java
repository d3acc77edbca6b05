/*
 * Plain holder shared by builder and dialog. Only context is fixed; every other field starts null,
 * and AlertDialogHandle leaves out any title, message, items or button whose field is still null.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** What an AlertDialogBuilder puts in its dialog. */
public final class AlertDialogParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;

    public AlertDialogParams(Context context) {
        this.context = context;
    }
}
