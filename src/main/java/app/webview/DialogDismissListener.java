/*
 * Closes its dialog on any button. The mode and the ChromeClient2 are stored but the click never
 * reads them.
 */
package app.webview;

import android.content.DialogInterface;

/** Closes the dialog it sits on. */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ChromeClient2 client;

    public DialogDismissListener(int mode, ChromeClient2 client) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
