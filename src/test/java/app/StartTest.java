/*
 * Robolectric tests that start() on each path loads the home page in the matching web view class.
 * The x5 run also checks where the view is placed and the EventBus registration across destroy(),
 * and the system run checks the download listener and the mixed content setting.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebSettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import app.config.AppConfig;
import app.web.DownloadHandler;
import app.webview2.views.SystemWebView;
import app.webview2.views.X5WebView;
import tczy.y71i.R;

public class StartTest extends AppTest {

    @Test
    public void x5PathLoadsTheHomePage() throws Exception {
        start();
        assertTrue(activity.currentWebView instanceof X5WebView);
        // startsWith, as the loaded address may extend homeUrls.
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
        assertEquals(activity.findViewById(R.id.dm), activity.currentWebView.getParent());
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
        // a destroyed activity, as on rotation, no longer takes the bus's events
        assertTrue(EventBus.getDefault().isRegistered(activity));
        destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void systemPathLoadsTheHomePage() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        assertTrue(activity.currentWebView instanceof SystemWebView);
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
        // The system view's download listener is a DownloadHandler.
        assertTrue(shadowOf(activity.systemWebView).getDownloadListener() instanceof DownloadHandler);
        // a secure page loads nothing over plain HTTP
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
    }
}
