/*
 * Wraps the runtime permission calls that exist only from Android 6, API 23.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionHelper {

    public static int checkSelfPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so granted is reported without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission);
    }

    /** Asks with request code 1, the one BrowserActivity.onRequestPermissionsResult reads. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // On older versions nothing is requested, so no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 1);
        }
    }
}
