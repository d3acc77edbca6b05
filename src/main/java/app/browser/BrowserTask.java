/*
 * Checks for a newer build off the main thread and shows the update panel on the UI thread only
 * when one exists. run fetches the update address, compares its first line with the installed
 * versionCode and hands the second line to offer through runOnUiThread. offer wires the update
 * button to the file address and both dismiss buttons to ActionClickListener mode 15, which hides
 * the panel again.
 */
package app.browser;

import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.tasks.ClickHandler;
import app.web.ActionClickListener;
import app.webview2.BrowserActivity;
import tczy.y71i.R;

/**
 * The update check. The update address answers with two lines: the newest version code, then the
 * address of its file. A newer version than the app's own is offered in the update panel.
 */
public final class BrowserTask implements Runnable {

    public final BrowserActivity activity;
    public final String updateUrl;
    public final boolean forceUpdate;

    public BrowserTask(BrowserActivity activity, String updateUrl, boolean forceUpdate) {
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void run() {
        // Final locals so the Runnable below can capture them; every path that reaches that
        // Runnable has set both inside the try.
        final int versionCode;
        final String fileUrl;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                // E.g. a body of "42" then a file address, with the app at 41, gives 42 > 41 and
                // an offer; at 42 or above nothing is shown. A missing line or a non-number
                // throws, the catch takes it, and nothing is offered.
                versionCode = Integer.parseInt(reader.readLine().trim());
                fileUrl = reader.readLine().trim();
            } finally {
                // The finally closes the reader and the connection even when parsing throws.
                reader.close();
                conn.disconnect();
            }
            int ownVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            if (versionCode <= ownVersion) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                offer(String.valueOf(versionCode), fileUrl);
            }
        });
    }

    final void offer(String version, String fileUrl) {
        BrowserActivity activity = this.activity;
        activity.statusText.setText(activity.getString(R.string.update_found, version));
        activity.updateButton.setOnClickListener(new ClickHandler(activity, fileUrl, 2));
        activity.hideButton.setOnClickListener(new ActionClickListener(activity, 15));
        activity.laterButton.setOnClickListener(new ActionClickListener(activity, 15));
        // a forced update cannot be put away
        activity.hideButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        activity.laterButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        activity.updatePanel.setVisibility(View.VISIBLE);
    }
}
