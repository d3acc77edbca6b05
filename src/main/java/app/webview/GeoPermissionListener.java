/*
 * Grants an X5 page's location request from the dialog button it is set on, then closes the
 * dialog.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** Grants the page's origin its location. */
public final class GeoPermissionListener implements DialogInterface.OnClickListener {

    public final ChromeClient2 client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionListener(ChromeClient2 client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A false third argument means the grant is not retained, so this origin is allowed only
        // for this request and may be asked about again. The argument which is not read.
        callback.invoke(origin, true, false);
        dialog.dismiss();
    }
}
