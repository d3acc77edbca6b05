/*
 * Copies the params into the standard dialog once, in the constructor, skipping any part left
 * null. The params object is kept, but only itemsListener is read again later, at tap time, so
 * other changes to params after construction have no effect.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The dialog an AlertDialogBuilder makes: title, message, items and buttons from its params. */
public final class AlertDialogHandle extends AlertDialog implements AdapterView.OnItemClickListener {

    public final AlertDialogParams params;

    public AlertDialogHandle(AlertDialogParams params) {
        super(params.context);
        this.params = params;
        if (params.title != null) {
            setTitle(params.title);
        }
        if (params.message != null) {
            setMessage(params.message);
        }
        if (params.items != null) {
            // Items are shown as a plain text list set as the dialog's view, and the dialog itself
            // listens for taps on it.
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<CharSequence>(params.context, android.R.layout.simple_list_item_1, params.items));
            list.setOnItemClickListener(this);
            setView(list);
        }
        if (params.positiveButtonText != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        // Both listeners are set even when null, so a null in params leaves the dialog without
        // one.
        setOnCancelListener(params.cancelListener);
        setOnDismissListener(params.dismissListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before calling itemsListener with this dialog and the tapped position, e.g.
        // the third row gives 2.
        dismiss();
        params.itemsListener.onClick(this, position);
    }

    public final void dismissDialog() {
        dismiss();
    }
}
