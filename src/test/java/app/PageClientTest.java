/*
 * Robolectric tests of the page's WebViewClient on both paths: which links stay inside, what
 * happens when a page finishes, progress bar behaviour, SSL errors, other URL schemes and saved
 * text zoom. Most tests take the client from the shadow of pageView() after start(), call its
 * callbacks directly, then read the activity's views, handler and AppConfig. The x5 helper test
 * instead builds its own X5WebView, ProgressBar and WebViewHelper and drives the client of the
 * inner system WebView.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.config.AppConfig;
import app.webview.WebViewHelper;
import app.webview2.views.X5WebView;
import tczy.y71i.R;

public class PageClientTest extends AppTest {

    /**
     * Records cancel() so tests can check that an SSL error is refused.
     */
    static final class Handler extends SslErrorHandler {
        boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Test
    public void x5LinksStayInsideUnlessNoKeywordMatches() throws Exception {
        start();
        WebViewClient client = shadowOf(pageView()).getWebViewClient();
        // With keywords at their starting value every address stays inside; false means not
        // overridden.
        assertFalse(client.shouldOverrideUrlLoading(pageView(), "http://127.0.0.1:8080/any"));
        // Keywords are split at commas and matched regardless of case: /also/x matches Also and
        // stays inside, while /outside matches neither keyword and is overridden.
        AppConfig.internalUrlKeywords = "inside,Also";
        assertFalse(client.shouldOverrideUrlLoading(pageView(), "http://127.0.0.1:8080/also/x"));
        assertTrue(client.shouldOverrideUrlLoading(pageView(), "http://127.0.0.1:8080/outside"));
    }

    @Test
    public void x5PageFinishedWork() throws Exception {
        start();
        ShadowWebView page = withHistory();
        AppConfig.injectedScript = "var injected = 1;";
        page.getWebViewClient().onPageFinished(pageView(), "http://127.0.0.1:8080/b");
        // Finishing a page posts message 0 on messageHandler, sets the back button fully opaque at
        // alpha 255 and evaluates the injected script; the message is gone after idle(5000).
        assertTrue(activity.messageHandler.hasMessages(0));
        assertEquals(255, activity.backButton.getImageAlpha());
        assertNotNull(page.getLastEvaluatedJavascript());
        idle(5000);
        assertFalse(activity.messageHandler.hasMessages(0));
    }

    @Test
    public void themeColourIsSampledOnlyWhenUnset() throws Exception {
        start();
        View titleBar = activity.findViewById(R.id.e2);
        // Read before themeColor changes, as the baseline for both finishes below.
        int configured = ((ColorDrawable) titleBar.getBackground()).getColor();
        AppConfig.themeColor = "#123456";
        shadowOf(pageView()).getWebViewClient().onPageFinished(pageView(), "http://127.0.0.1:8080/");
        // A set themeColor leaves the configured colour alone; an empty one makes onPageFinished
        // sample a different colour.
        assertEquals(configured, ((ColorDrawable) titleBar.getBackground()).getColor());
        AppConfig.themeColor = "";
        shadowOf(pageView()).getWebViewClient().onPageFinished(pageView(), "http://127.0.0.1:8080/");
        assertNotEquals(configured, ((ColorDrawable) titleBar.getBackground()).getColor());
    }

    @Test
    public void x5HelperClientShowsProgressAndTitle() throws Exception {
        start();
        // Horizontal style, so the progress value can be read.
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        X5WebView view = new X5WebView(activity);
        WebViewHelper helper = new WebViewHelper(activity, view, bar, activity);
        android.webkit.WebView inner = (android.webkit.WebView) view.getView();
        WebViewClient client = shadowOf(inner).getWebViewClient();
        // Starting a load shows the bar, and after idle(500) it reaches 95, the same value the
        // helper's counter holds.
        assertFalse(client.shouldOverrideUrlLoading(inner, "http://127.0.0.1:8080/next"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(500);
        assertEquals(95, bar.getProgress());
        assertEquals(95, helper.counter);
        view.loadUrl("http://127.0.0.1:8080/titled");
        // Finishing hides the bar and puts the loaded address into urlInput.
        client.onPageFinished(inner, "http://127.0.0.1:8080/titled");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("http://127.0.0.1:8080/titled", activity.urlInput.getText().toString());
        Handler handler = new Handler();
        // Even with a null SslError the handler is cancelled.
        client.onReceivedSslError(inner, handler, null);
        assertTrue(handler.cancelled);
    }

    @Test
    public void systemClientShowsProgressTitleAndCancelsSslErrors() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        WebViewClient client = shadowOf(pageView()).getWebViewClient();
        ProgressBar bar = activity.progressBar;
        assertFalse(client.shouldOverrideUrlLoading(pageView(), "http://127.0.0.1:8080/next"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(500);
        assertEquals(95, bar.getProgress());
        // Only a reported 100 takes the bar to 100 and hides it, checked after idle(200).
        shadowOf(pageView()).getWebChromeClient().onProgressChanged(pageView(), 100);
        idle(200);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        activity.loadUrl("http://127.0.0.1:8080/titled");
        client.onPageFinished(pageView(), "http://127.0.0.1:8080/titled");
        assertEquals("http://127.0.0.1:8080/titled", activity.urlInput.getText().toString());
        Handler handler = new Handler();
        client.onReceivedSslError(pageView(), handler, null);
        assertTrue(handler.cancelled);
    }

    @Test
    public void systemClientHandsOtherSchemesToTheirApp() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        // A tel: address is overridden and handed to an ACTION_VIEW intent carrying the same data
        // string.
        assertTrue(shadowOf(pageView()).getWebViewClient().shouldOverrideUrlLoading(pageView(), "tel:123"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:123", started.getDataString());
    }

    @Test
    public void settingsAndSavedTextZoom() throws Exception {
        // Stores a zoom of 30 under the empty key in the multi-process preferences file with the
        // empty name.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_MULTI_PROCESS)
                .edit().putInt("", 30).commit();
        start();
        // After start the stored value reads 100 and the page's text zoom is 100, so the stored 30
        // does not survive start.
        assertEquals(100, AppConfig.prefs.getInt("", 0));
        assertEquals(100, pageView().getSettings().getTextZoom());
        assertTrue(pageView().getSettings().getJavaScriptEnabled());
    }
}
