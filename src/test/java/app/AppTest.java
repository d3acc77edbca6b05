/*
 * Gives each test a fresh BrowserActivity run under Robolectric. Before each test, AppConfig's
 * non-final public statics go back to the values saved on first use, X5 uploads are turned off,
 * and the settings cache and AppBootstrap flags are cleared. After each test, the activity is
 * driven through pause, stop and destroy, and the VM policy is set back to lax. Tests start the
 * app with start or startApp, run the main looper with idle and waitFor, and inspect results with
 * pageView, withHistory, lastLoaded and dialogText.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsLogReport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.browser.SettingsCache;
import app.config.AppConfig;
import app.webview2.AppBootstrap;
import app.webview2.BrowserActivity;
import app.webview2.widget.AppWebView;
import tczy.y71i.R;

/** Starts BrowserActivity as the host does, behind the licence check, with AppConfig's defaults restored first. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The map is static, so the first snapshot is reused by later tests and is never retaken from
     * values an earlier test changed.
     */
    static Map<Field, Object> defaults;

    protected ActivityController<BrowserActivity> controller;
    protected BrowserActivity activity;
    protected AlertDialog licenceDialog;

    @Before
    public void restoreConfig() throws Exception {
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Field f : AppConfig.class.getFields()) {
                // Final fields are skipped because set cannot write them.
                if (!Modifier.isFinal(f.getModifiers())) {
                    defaults.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> e : defaults.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        // the X5 SDK's reports would go to its maker's servers: this machine reaches none
        QbSdk.initTbsSettings(new HashMap<>(Collections.singletonMap(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, (Object) "false")));
        TbsLogReport.getInstance(RuntimeEnvironment.getApplication()).setShouldUploadEventReport(false);
        // These statics outlive each activity, so clearing them removes what an earlier test left
        // behind.
        SettingsCache.values.clear();
        AppBootstrap.loaded = false;
        AppBootstrap.enabled = false;
    }

    @After
    public void destroy() {
        if (controller != null) {
            // Running the rest of the lifecycle tears each test's activity down before the next
            // test starts.
            controller.pause().stop().destroy();
            controller = null;
        }
        // This undoes any policy that fileUrisDie tightened, so it does not carry over into later
        // tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    /** Turns on the rule that Android sets before an app targeting SDK 24 or later starts: a file: address leaving it stops it. */
    protected static void fileUrisDie() throws Exception {
        // The method is reached by reflection, so if it is missing, a NoSuchMethodException is
        // thrown when the test runs.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
    }

    /** Starts the app and waits for its page view and for the licence server's refusal. */
    protected BrowserActivity start() throws Exception {
        startApp(null);
        // The message text is matched, not only the dialog type, so an earlier AlertDialog of
        // another kind does not end the wait.
        licenceDialog = (AlertDialog) waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && activity.getString(R.string.license_refused)
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? d : null;
        });
        return activity;
    }

    /** Starts the app with the given intent (or none) and runs its first messages. */
    protected BrowserActivity startApp(Intent intent) {
        // setup takes the activity through create, start and resume until it is visible; idle(50)
        // then runs the messages posted during startup.
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        activity = controller.get();
        idle(50);
        return activity;
    }

    /** Forgets the activities started so far, such as the permission requests made at start. */
    protected void drainStarted() {
        // The non-short-circuit | pops from both queues on every pass, so the loop stops only when
        // both are empty.
        while (shadowOf(activity).getNextStartedActivity() != null
                | shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drop them
        }
    }

    /** Gives the device its shared storage, where Environment.isExternalStorageManager looks. */
    protected void externalStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
        // Registering the app's package under its own uid lets package lookups by uid find it.
        shadowOf(activity.getPackageManager()).setPackagesForUid(activity.getApplicationInfo().uid, activity.getPackageName());
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every message that falls due,
        // posted delays included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected interface Probe {
        Object get() throws Exception;
    }

    /** Runs the main looper until the probe gives something, for at most five seconds. */
    protected static Object waitFor(Probe probe) throws Exception {
        // 250 rounds with a 20 ms sleep make the five seconds. Each round first runs everything
        // due on the main looper and then asks the probe.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object found = probe.get();
            if (found != null) {
                return found;
            }
            // The real sleep gives other threads time between passes; the looper pass only runs
            // main-thread work.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The Android view inside the page view in use, whose shadow sees loads and clients. */
    protected android.webkit.WebView pageView() {
        // For the X5 view, the cast expects getView to return an Android WebView; otherwise the
        // system view is returned.
        return activity.currentWebView instanceof AppWebView
                ? (android.webkit.WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    /** Gives the page view two pages of history and returns its shadow. */
    protected ShadowWebView withHistory() {
        ShadowWebView page = shadowOf(pageView());
        // Two entries let back go to the earlier page, so a back press becomes one goBack call.
        page.pushEntryToHistory("http://127.0.0.1:8080/a");
        page.pushEntryToHistory("http://127.0.0.1:8080/b");
        return page;
    }

    protected String lastLoaded() {
        return shadowOf(pageView()).getLastLoadedUrl();
    }

    /** The latest shown dialog's visible texts, in order. */
    protected static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void texts(View view, StringBuilder out) {
        // A hidden view is skipped along with all its children, so only visible text is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text is wrapped in brackets, so a dialog reads like [title][button][button] and
            // pieces can be found with contains.
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
