package transfer;

import java.io.File;

/** Stand-in for the minified downloader library: what a download reports, on the main thread. */
public interface TransferListener {

    void onProgress(TransferInfo info, int percent);

    void onComplete(TransferInfo info, File file);

    void onFail(TransferInfo info, Exception error);
}
