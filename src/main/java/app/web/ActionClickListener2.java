/*
 * Routes BrowserActivity's dialog events by the mode fixed when the listener is built. On a click,
 * mode 1 opens the all-files access setting, mode 3 acts on the upload list's choice, mode 5
 * closes the dialog and finishes the activity, and any other mode only closes the dialog.
 * Dismissal is handled apart from clicks: mode 2 asks for storage permissions once the dialog has
 * gone, and every mode clears the activity's permissionDialog if it still points at this dialog.
 */
package app.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.permission.PermissionHelper;
import app.webview2.BrowserActivity;

/** BrowserActivity's dialog buttons and dismissals, told apart by mode. */
public final class ActionClickListener2 implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    public final BrowserActivity activity;
    public final int mode;

    public ActionClickListener2(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        switch (mode) {
            case 1:
                // opens the all-files access setting
                Intent settings = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(settings);
                return;
            case 3:
                // the upload list: camera, files, cancel
                if (which == 0) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the photo to activity.captureUri, read when the click
                    // happens, and the write grant lets the camera app write to that address.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.captureUri);
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Request code 11 sets the camera's result apart from the picker's 10000 when
                    // the results come back to the activity.
                    activity.startActivityForResult(camera, 11);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    pick.setType("*/*");
                    // More than one file may be picked, so the result can carry several addresses.
                    pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    activity.startActivityForResult(pick, 10000);
                } else {
                    // Any index other than 0 or 1 answers the waiting callbacks with nothing, as
                    // CancelListener does when the list is cancelled.
                    activity.cancelFileCallbacks();
                }
                return;
            case 5:
                // leave the app
                dialog.dismiss();
                activity.finish();
                return;
            default:
                // stay
                dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The request runs each time a mode-2 dialog goes away, whether by a button, the back key
        // or any other dismissal.
        if (mode == 2) {
            PermissionHelper.requestPermissions(activity, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        // a dialog replaced by a newer one leaves the newer one in place
        if (activity.permissionDialog == dialog) {
            activity.permissionDialog = null;
        }
    }
}
