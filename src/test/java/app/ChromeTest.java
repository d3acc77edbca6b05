/*
 * Robolectric tests of the page view's chrome client: JavaScript alert and confirm dialogs,
 * geolocation and media permission prompts, full-screen custom views, and page titles. Each test
 * sets AppConfig flags before start(), then calls the client taken from the shadow of pageView()
 * with hand-built callbacks that record what the code under test did. JsResult outcomes land in
 * the shared results list, custom-view callbacks count their hides, and the latest MessageDialog
 * is found through ShadowDialog. Tests that cover both the x5 and the system path call destroy()
 * before flipping x5Enabled and starting again.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.browser.AnalyticsEvent;
import app.config.AppConfig;
import app.web.MessageDialog;
import tczy.y71i.R;

public class ChromeTest extends AppTest {

    /**
     * Receives, in order, each boolean reported by a JsResult from jsResult(); the confirm test
     * expects it to stay empty after a cancel.
     */
    final List<Boolean> results = new ArrayList<>();

    JsResult jsResult() {
        // The receiver reads the result's boolean when the result completes, so a confirmed alert
        // appends true.
        return new JsResult(r -> results.add(r.getResult()));
    }

    WebChromeClient chrome() {
        // Read anew on each call, so it always reflects the client that the current page view
        // holds.
        return shadowOf(pageView()).getWebChromeClient();
    }

    MessageDialog messageDialog() {
        // Only the most recently created dialog is examined, and the assertion fails the test
        // before the cast if it is not a showing MessageDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        return (MessageDialog) dialog;
    }

    /**
     * Counts onCustomViewHidden calls, so a refused or hidden custom view gives 1 and one still
     * shown gives 0.
     */
    static final class Callback implements WebChromeClient.CustomViewCallback {
        int hidden;

        @Override
        public void onCustomViewHidden() {
            hidden++;
        }
    }

    @Test
    public void x5AlertShowsThePageTextAndConfirms() throws Exception {
        start();
        // A true return means the client handles the alert itself, here by showing a MessageDialog
        // with the page text.
        assertTrue(chrome().onJsAlert(pageView(), "http://127.0.0.1:8080/", "Hello page", jsResult()));
        MessageDialog dialog = messageDialog();
        assertTrue(dialogText(dialog).contains("Hello page"));
        // After this one click the result is confirmed, giving results [true], and the dialog is
        // closed.
        dialog.findViewById(R.id.e0).performClick();
        assertEquals(List.of(true), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogWithOnlyItsTitleShows() throws Exception {
        start();
        // Built directly with nothing but title set, to check that the dialog still shows and
        // carries that text.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "Plain";
        dialog.show();
        assertTrue(dialogText(messageDialog()).contains("Plain"));
    }

    @Test
    public void systemConfirmCancels() throws Exception {
        // Set before start() so this run uses the system web view path instead of x5.
        AppConfig.x5Enabled = false;
        start();
        JsResult result = jsResult();
        assertTrue(chrome().onJsConfirm(pageView(), "http://127.0.0.1:8080/", "Sure?", result));
        MessageDialog dialog = messageDialog();
        assertTrue(dialogText(dialog).contains("Sure?"));
        // This click cancels the result rather than confirming it: the shadow records the cancel
        // and no boolean reaches results.
        dialog.findViewById(R.id.d1).performClick();
        assertTrue(shadowOf(result).wasCancelled());
        assertTrue(results.isEmpty());
    }

    @Test
    public void geolocationAllowGrantsAndDenyCloses() throws Exception {
        start();
        List<String> granted = new ArrayList<>();
        // the SDK's own default, called after the dialog, grants and retains at once; the
        // dialog's grant is the one that does not retain
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            if (allow && !retain) {
                granted.add(origin);
            }
        };
        // First prompt: the click must grant the origin without retaining it, leaving exactly one
        // entry.
        chrome().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8080", callback);
        MessageDialog dialog = messageDialog();
        dialog.findViewById(R.id.e0).performClick();
        assertEquals(List.of("http://127.0.0.1:8080"), granted);
        // A second prompt for the same origin still shows a dialog; this click closes it and
        // grants nothing, so the count stays at 1.
        chrome().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8080", callback);
        dialog = messageDialog();
        dialog.findViewById(R.id.d1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, granted.size());
    }

    /**
     * Fixed request for video capture from the test origin; grant keeps the array it is given so
     * the test can read it, and deny does nothing.
     */
    static final class Request extends PermissionRequest {
        String[] granted;

        @Override
        public Uri getOrigin() {
            return Uri.parse("http://127.0.0.1:8080");
        }

        @Override
        public String[] getResources() {
            return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
        }
    }

    @Test
    public void permissionRequestsAreGrantedOnBothPaths() throws Exception {
        start();
        Request request = new Request();
        chrome().onPermissionRequest(request);
        // After idle(10) the first granted resource must be video capture; if nothing was granted
        // the array is null and the read fails.
        idle(10);
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, request.granted[0]);
        // Torn down before the flag flip so the second start builds the system-path activity and
        // client.
        destroy();

        AppConfig.x5Enabled = false;
        start();
        request = new Request();
        chrome().onPermissionRequest(request);
        idle(10);
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, request.granted[0]);
    }

    @Test
    public void fullScreenVideoShowsAndHides() throws Exception {
        start();
        View video = new View(activity);
        Callback callback = new Callback();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        chrome().onShowCustomView(video, callback);
        // Showing attaches the view straight to the window's decor view and shows the activity's
        // popup window.
        assertSame(decor, video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
        assertTrue(activity.popupWindow.isShowing());
        // Landscape is checked after idle(1600), and the popup is gone after a further idle(2000),
        // 3600 in all.
        idle(1600);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        idle(2000);
        assertFalse(activity.popupWindow.isShowing());

        // Hiding detaches the video, calls the callback exactly once and makes the view hidden at
        // show time visible again.
        chrome().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, callback.hidden);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
        // The loading view is created once and reused: two calls return the same instance.
        View loading = chrome().getVideoLoadingProgressView();
        assertNotNull(loading);
        assertSame(loading, chrome().getVideoLoadingProgressView());
    }

    @Test
    public void customViewDisabledOrASecondOneIsRefused() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        View first = new View(activity);
        Callback firstCallback = new Callback();
        chrome().onShowCustomView(first, firstCallback);
        View second = new View(activity);
        Callback secondCallback = new Callback();
        // While the first custom view is shown a second is refused: it is never attached and its
        // callback hears of a hide at once, while the first keeps a count of 0.
        chrome().onShowCustomView(second, secondCallback);
        assertNotNull(first.getParent());
        assertNull(second.getParent());
        assertEquals(0, firstCallback.hidden);
        assertEquals(1, secondCallback.hidden);
        // Hidden and destroyed before customViewDisabled is set, so the next start begins with no
        // custom view.
        chrome().onHideCustomView();
        destroy();

        // With custom views disabled even the first request is refused the same way: no parent and
        // one hide.
        AppConfig.customViewDisabled = true;
        start();
        Callback callback = new Callback();
        View video = new View(activity);
        chrome().onShowCustomView(video, callback);
        assertNull(video.getParent());
        assertEquals(1, callback.hidden);
    }

    @Test
    public void dataEventLoadsItsAddressAndTitleGoesToTheAddressBar() throws Exception {
        start();
        // An AnalyticsEvent with code 33221 and an address in data, posted on the default
        // EventBus, makes the activity load that address within idle(10).
        AnalyticsEvent event = new AnalyticsEvent(33221);
        event.data = "http://127.0.0.1:8080/data";
        EventBus.getDefault().post(event);
        idle(10);
        assertEquals("http://127.0.0.1:8080/data", lastLoaded());
        // The received title is written into the urlInput text.
        chrome().onReceivedTitle(pageView(), "Page title");
        assertEquals("Page title", activity.urlInput.getText().toString());
    }
}
