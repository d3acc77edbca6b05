/*
 * Static helpers that colour the window's status bar, and a shared mutable textZoom starting at
 * 100.
 */
package app.ui;

import android.app.Activity;
import android.view.WindowManager;

import app.webview2.BrowserActivity;
import tczy.y71i.R;

/** Bar colours, and the text zoom the page views use. */
public final class PixelSampler {

    public static int textZoom = 100;

    public static void setStatusBarColor(Activity activity, int color) {
        // The window draws no status bar colour unless this flag is set, so it is added before the
        // colour.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** Gives the status bar and the title bar the colour sampled from the page. */
    public static void applyPageColor(BrowserActivity activity, int color) {
        setStatusBarColor(activity, color);
        activity.findViewById(R.id.e2).setBackgroundColor(color);
    }
}
