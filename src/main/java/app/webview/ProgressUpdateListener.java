/*
 * Copies each animated value into the owner's progress field and bar, so the two stay in step
 * while the animation runs.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the progress bar with the animation: mode 0 for WebViewSetup, 1 for WebViewHelper. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final Object owner;

    public ProgressUpdateListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator has to produce ints; any other value type fails this Integer cast.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewSetup setup = (WebViewSetup) owner;
            setup.progress = value;
            setup.progressBar.setProgress(value);
        } else {
            WebViewHelper helper = (WebViewHelper) owner;
            // WebViewHelper keeps the value in counter, where WebViewSetup keeps it in progress.
            helper.counter = value;
            helper.progressBar.setProgress(value);
        }
    }
}
