/*
 * Prints what the app shows after launch. start() switches off the X5 SDK's reporting, builds
 * BrowserActivity and advances the main looper. It then walks the window for visible app views,
 * reads the latest dialog's texts and the latest toast, and reports which page view loaded what.
 * listShown and listText are depth-first walks that append to one StringBuilder.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsLogReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import app.webview2.BrowserActivity;
import app.webview2.widget.AppWebView;

/**
 * Starts the app as the host does, under Robolectric (the host's stand-in): builds BrowserActivity
 * from the manifest, runs its main looper, and prints what the screen shows.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // the X5 SDK's reports would go to its maker's servers: this machine reaches none
        QbSdk.initTbsSettings(new HashMap<>(Collections.singletonMap(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, (Object) "false")));
        // Both switches are set before the activity is built, so its SDK start-up already sees
        // them.
        TbsLogReport.getInstance(RuntimeEnvironment.getApplication()).setShouldUploadEventReport(false);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // 20 rounds of 100 ms give the main looper 2 seconds of fake time. The real 20 ms sleeps
        // let background threads run and post their work between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        StringBuilder shown = new StringBuilder();
        listShown(activity.getWindow().getDecorView(), shown);
        System.out.println("views shown:" + shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder text = new StringBuilder();
            listText(dialog.getWindow().getDecorView(), text);
            System.out.println("dialog:" + text);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // An AppWebView means the X5 path. Its inner android.webkit.WebView is fetched so that
        // Robolectric's shadow can report the last load.
        if (activity.currentWebView instanceof AppWebView) {
            android.webkit.WebView inner = (android.webkit.WebView) activity.x5WebView.getView();
            System.out.println("page view: X5WebView, loaded " + shadowOf(inner).getLastLoadedUrl());
        } else if (activity.currentWebView != null) {
            System.out.println("page view: SystemWebView, loaded " + shadowOf(activity.systemWebView).getLastLoadedUrl());
        }
    }

    static void listShown(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own 0x7f package are named; views with no id or with framework ids
        // are skipped.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            out.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listShown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void listText(View view, StringBuilder out) {
        // Unlike listShown, a hidden parent does not stop this walk: only the TextView's own
        // visibility and non-empty text count.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
