/*
 * Static helpers: a toast that may be asked for from any thread, and a write into
 * SettingsCache.values.
 */
package app.browser;

import android.content.Context;
import android.widget.Toast;

import app.webview2.AppBootstrap;

public final class BrowserUtils {

    /** Shows a toast from any thread: openLink runs off the main thread. */
    public static void showToast(final Context context, final String text) {
        // The toast is made later through AppBootstrap.mainHandler, not on the calling thread;
        // context and text are final so the Runnable can capture them.
        AppBootstrap.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void putSettingsMap(String key, String value) {
        // The map is a Hashtable, so a null key or value throws NullPointerException.
        SettingsCache.values.put(key, value);
    }
}
