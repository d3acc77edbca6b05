/*
 * Robolectric tests of what start shows before the home page: the splash countdown and its early
 * exits, the ad splash, the notice dialog, runtime permission requests and window settings. Each
 * test sets AppConfig flags, and for the ad splash a SettingsCache entry, before start(), then
 * advances time with idle() and clicks views, checking visibility, lastLoaded() and the activity's
 * state. Tests that try two settings call destroy() and start again in between.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.browser.SettingsCache;
import app.config.AppConfig;
import tczy.y71i.R;

public class SplashTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void splashCountsDownThenShowsTheHomePage() throws Exception {
        AppConfig.splashEnabled = true;
        start();
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        // While the splash shows, nothing has been loaded yet.
        assertNull(lastLoaded());
        idle(1000);
        // After idle(1000) the skip text reads 2; after a further idle(2500), 3500 in all, the
        // splash is gone and the home address has been loaded.
        assertEquals(activity.getString(R.string.skip, 2), activity.skipText.getText().toString());
        idle(2500);
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
        // startsWith, as the loaded address may carry more than homeUrls.
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
    }

    @Test
    public void skipTextAndLogoEndTheSplashEarly() throws Exception {
        AppConfig.splashEnabled = true;
        start();
        assertEquals(View.VISIBLE, activity.skipText.getVisibility());
        // Clicking the skip text ends the splash at once and loads the home page.
        activity.skipText.performClick();
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
        // Another address is loaded, then the countdown's full 3500 passes.
        activity.loadUrl("http://127.0.0.1:8080/other");
        idle(3500);
        // the countdown's end does not load the home page a second time
        assertEquals("http://127.0.0.1:8080/other", lastLoaded());
        activity.findViewById(R.id.dd).performClick();
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
    }

    @Test
    public void noSkipTextWhenItIsOff() throws Exception {
        AppConfig.splashEnabled = true;
        AppConfig.showSkipButton = false;
        start();
        assertEquals(View.GONE, activity.skipText.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adPageShowsInsteadOfTheCountdown() throws Exception {
        AppConfig.splashEnabled = true;
        AppConfig.splashAdEnabled = true;
        AppConfig.requestRuntimePermissions = true;
        // An entry under the empty key, put in SettingsCache before start, goes with the ad splash
        // in these tests.
        SettingsCache.values.put("", "shown");
        start();
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertEquals(View.GONE, activity.skipText.getVisibility());
        // No permission is requested while the ad shows, even with requestRuntimePermissions on,
        // and after idle(4000) the splash is still up.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        idle(4000);
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());

        ShadowWebView ad = shadowOf(activity.adWebView);
        activity.findViewById(R.id.e4).performClick();
        assertEquals(1, ad.getReloadInvocations());
        // Two history entries are pushed so the ad view has a page to go back to.
        ad.pushEntryToHistory("http://127.0.0.1:8080/ad");
        ad.pushEntryToHistory("http://127.0.0.1:8080/ad2");
        activity.findViewById(R.id.e3).performClick();
        assertEquals(1, ad.getGoBackInvocations());
        activity.findViewById(R.id.df).performClick();
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
        activity.findViewById(R.id.dg).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoOfTheAdSplashAsksForPermissions() throws Exception {
        AppConfig.splashEnabled = true;
        AppConfig.splashAdEnabled = true;
        SettingsCache.values.put("", "shown");
        start();
        activity.findViewById(R.id.dd).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
    }

    /** The latest notice shown. */
    AlertDialog notice() {
        // Scans every shown dialog and keeps the last AlertDialog whose message is exactly Read
        // me, passing over all other dialogs; null if there is none.
        AlertDialog notice = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "Read me".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                notice = (AlertDialog) d;
            }
        }
        return notice;
    }

    @Test
    public void noticeOpensItsAddress() throws Exception {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Read me";
        start();
        AlertDialog notice = notice();
        // The title is string b6, and the positive button loads noticeUrl.
        assertEquals(activity.getString(R.string.b6), String.valueOf(shadowOf(notice).getTitle()));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(AppConfig.noticeUrl, lastLoaded());
    }

    @Test
    public void noticeClosesOrLeaves() throws Exception {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Read me";
        start();
        // With the notice cancelable, the negative button closes it and the activity stays.
        notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(!notice().isShowing() && !activity.isFinishing());
        destroy();

        // Not cancelable: the same button finishes the activity.
        AppConfig.noticeCancelable = false;
        start();
        notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runtimePermissionsFollowTheFlags() throws Exception {
        // Four flags with two true give a request for three permissions, and a set umengAppKey
        // leaves UMConfigure initialised.
        AppConfig.runtimePermissionFlags = "true,false,true,false";
        AppConfig.umengAppKey = "key";
        start();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(UMConfigure.initialized);
        destroy();

        // Two flags with one true make no request at all.
        AppConfig.runtimePermissionFlags = "true,false";
        start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void windowSettings() throws Exception {
        AppConfig.fullscreen = true;
        AppConfig.statusBarColor = "#FF0000";
        AppConfig.screenOrientation = "landscape";
        AppConfig.allowScreenshots = false;
        AppConfig.showTitleBar = false;
        AppConfig.showBottomBar = false;
        start();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // fullscreen gives FLAG_LAYOUT_NO_LIMITS and the short-edges cutout mode; allowScreenshots
        // false gives FLAG_SECURE.
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // #FF0000 parses to Color.RED, landscape maps to the landscape constant, and with title
        // and bottom bars off two views are gone.
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cu).getVisibility());
    }
}
