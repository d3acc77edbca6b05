/*
 * Loads an address taken from a TaskRunner into a BrowserActivity when run; mode only picks how
 * that activity is found from the task.
 */
package androidx.activity;

import app.tasks.TaskRunner;
import app.web.DownloadHandler;
import app.webview2.BrowserActivity;
import ui.ActivityHolder;

/** When openLink declines an address, loads it in the page: mode 10 for TaskRunner 8, 11 for TaskRunner 9. */
public final class DeclinedLinkLoader implements Runnable {

    public final int mode;
    public final TaskRunner task;

    public DeclinedLinkLoader(int mode, TaskRunner task) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        // Mode 10 casts task.target to ActivityHolder and its activity to BrowserActivity; any
        // other mode casts target to DownloadHandler and uses its host.
        BrowserActivity activity = mode == 10
                ? (BrowserActivity) ((ActivityHolder) task.target).activity
                : ((DownloadHandler) task.target).host;
        activity.loadUrl((String) task.payload);
    }
}
