/*
 * Runs when a progress animation ends and hides the bar only if it has reached 100, so an
 * animation that stops at 95 leaves the bar shown.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar once its animation has reached 100: mode 0 for WebViewSetup, 1 for WebViewHelper. */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {

    public final int mode;
    public final Object owner;

    public ProgressAnimatorListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any mode other than 0 casts owner to WebViewHelper, so the mode has to match the owner's
        // type or the cast throws.
        ProgressBar bar = mode == 0 ? ((WebViewSetup) owner).progressBar : ((WebViewHelper) owner).progressBar;
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
