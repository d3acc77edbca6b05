/*
 * Holds one helper that changes only a window's cutout mode, setting it to short edges.
 */
package app.window;

import android.view.WindowManager;

public final class WindowFlags {

    /** Lets a full-screen window reach into the display cutout. */
    public static void applyDisplayCutout(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
