/*
 * Reports the update download to the BrowserActivity held as the ClickHandler's target. Progress
 * goes to the status text. Completion writes 100% and passes the file to FileOps.onFileSaved, and
 * both completion and failure turn the update button back on.
 */
package app.web;

import java.io.File;

import app.files.FileOps;
import app.tasks.ClickHandler;
import app.webview2.BrowserActivity;
import tczy.y71i.R;
import transfer.TransferInfo;
import transfer.TransferListener;

/** Shows the update download's progress in the update panel and hands the finished file on. */
public final class ProgressUpdater implements TransferListener {

    public final ClickHandler handler;

    public ProgressUpdater(ClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onProgress(TransferInfo info, int percent) {
        ((BrowserActivity) handler.target).statusText.setText(percent + "%");
    }

    @Override
    public void onComplete(TransferInfo info, File file) {
        BrowserActivity activity = (BrowserActivity) handler.target;
        // 100% is written outright instead of waiting for a last onProgress call to report it.
        activity.statusText.setText("100%");
        activity.updateButton.setEnabled(true);
        FileOps.onFileSaved(activity, file);
    }

    @Override
    public void onFail(TransferInfo info, Exception error) {
        BrowserActivity activity = (BrowserActivity) handler.target;
        activity.statusText.setText(R.string.update_failed);
        // The button is turned back on after a failure as well, so the download can be started
        // again.
        activity.updateButton.setEnabled(true);
    }
}
