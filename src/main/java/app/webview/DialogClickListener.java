/*
 * Settles a system WebView's JavaScript alert or confirm from the dialog button it is set on, then
 * closes the dialog.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** A system page's alert (modes 0, 1) or confirm (modes 2, 3): odd modes confirm, even ones cancel. */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final JsResult result;
    public final int mode;

    public DialogClickListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
            case 3:
                // Modes 1 and 3 confirm; modes 0 and 2, and any other value, cancel.
                result.confirm();
                break;
            default:
                result.cancel();
        }
        // The dismiss comes after the result is settled, so every click answers the page.
        dialog.dismiss();
    }
}
