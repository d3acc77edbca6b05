/*
 * Stores the running Application, a main-thread Handler and the main thread's id in statics when
 * the process starts. It also holds two flags that the rest of the app shares.
 */
package app.webview2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/** The Application class: keeps the app context and the main thread's handler for the rest of the app. */
public class AppBootstrap extends Application {

    public static AppBootstrap instance;
    /**
     * The handler is also built when the class loads, so code that reads it before onCreate still
     * gets one on the main looper; onCreate then replaces it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    /** Set while a full-screen video shows; the back key clears it. */
    public static boolean loaded;
    /** Set by full-screen video and by the page's getSource bridge call. */
    public static boolean enabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(getMainLooper());
        // Process.myTid here gives the main thread's id, because Application.onCreate runs on that
        // thread.
        mainThreadId = Process.myTid();
    }
}
