package transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the minified downloader library, which is not served: one download over
 * HttpURLConnection into path (a folder when pathAsDirectory), reporting to listener on the
 * main thread at most once every handler.options.updateInterval milliseconds.
 */
public final class TransferInfo implements Runnable {

    public final String url;
    public String path;
    public boolean pathAsDirectory;
    public String fileName;
    public int callbackTimes;
    public final Handler handler = new Handler();
    public TransferListener listener;
    public boolean started;

    public TransferInfo(String url) {
        this.url = url;
    }

    public static final class Handler {
        public final Options options = new Options();
    }

    public static final class Options {
        public int updateInterval = 1000;
    }

    public void start() {
        started = true;
        new Thread(this).start();
    }

    @Override
    public void run() {
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        try {
            File file = new File(path);
            if (pathAsDirectory) {
                String name = fileName != null ? fileName : Uri.parse(url).getLastPathSegment();
                file = new File(path, name != null ? name : "download");
            }
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    if (total > 0 && now - lastReport >= handler.options.updateInterval) {
                        lastReport = now;
                        final int percent = (int) (done * 100 / total);
                        main.post(new Runnable() {
                            public void run() {
                                listener.onProgress(TransferInfo.this, percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            final File result = file;
            main.post(new Runnable() {
                public void run() {
                    listener.onComplete(TransferInfo.this, result);
                }
            });
        } catch (final Exception e) {
            main.post(new Runnable() {
                public void run() {
                    listener.onFail(TransferInfo.this, e);
                }
            });
        }
    }
}
