/*
 * Uses a CountDownTimer for two jobs picked by mode. Mode 0 shows the splash's remaining seconds
 * on every tick and loads the home page at the end. Mode 1 ignores ticks and only turns the screen
 * to landscape when the time runs out.
 */
package app.web;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;

import app.webview2.BrowserActivity;
import tczy.y71i.R;

/**
 * Mode 0 counts the splash down on its skip text and then shows the home page; mode 1 turns the
 * screen to landscape once a full-screen video has started.
 */
public final class CountdownTicker extends CountDownTimer {

    public final BrowserActivity activity;
    public final int mode;

    public CountdownTicker(BrowserActivity activity, long millisInFuture, long countDownInterval, int mode) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mode == 0) {
            // This rounds up to whole seconds: 2,001 ms left gives (2001 + 999) / 1000 = 3, and 1
            // ms gives 1.
            activity.skipText.setText(activity.getString(R.string.skip, (millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mode == 0) {
            // the skip text or the logo may have ended the splash already
            if (activity.splashLayout.getVisibility() == View.VISIBLE) {
                activity.loadHomePage();
            }
        } else if (mode == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
