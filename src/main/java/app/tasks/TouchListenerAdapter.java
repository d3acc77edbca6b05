/*
 * Asks the input method service to hide the keyboard for the touched view's window, with no flags.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.webview2.BrowserActivity;

/** Mode 1: a touch on the field puts the soft keyboard away; the touch itself goes on. */
public final class TouchListenerAdapter implements View.OnTouchListener {

    public final int mode;
    public final BrowserActivity activity;

    public TouchListenerAdapter(int mode, BrowserActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked, so a drag asks once instead of on every move event; other
        // modes never hide anything.
        if (mode == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            ((InputMethodManager) activity.getSystemService(BrowserActivity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
}
