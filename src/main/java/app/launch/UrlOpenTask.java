/*
 * Builds a view intent for the address and starts it from context, an activity that must be used
 * on the main thread.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.webview2.BrowserActivity;

/** Opens a link's address with the app that views it; run on the main thread. */
public final class UrlOpenTask implements Runnable {

    public final BrowserActivity activity;
    public final Activity context;
    public final String url;
    public final int mode;

    public UrlOpenTask(BrowserActivity activity, Activity context, String url, int mode) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The browsable category limits the choice to apps that accept addresses opened from
        // links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }
}
