/*
 * Uses a three-second CountDownTimer only for its end: the one-second ticks do nothing, and
 * onFinish dismisses the popup.
 */
package app.webview;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

/** Hides the popup shown over a full-screen video after three seconds. */
public final class PopupHideTask extends CountDownTimer {

    public final PopupWindow popup;

    public PopupHideTask(PopupWindow popup) {
        super(3000, 1000);
        this.popup = popup;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        popup.dismiss();
    }
}
