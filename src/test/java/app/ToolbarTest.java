/*
 * Robolectric tests for the browser activity's toolbar and address field. Nav buttons drive the
 * page view's shadow and dim by history, and typed or searched addresses load. Focus swaps the
 * field between empty and the page title, and the cw menu's popup goes back and reloads. Addresses
 * from intents win over the home page. Each test sets its AppConfig switches before start().
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import app.config.AppConfig;
import tczy.y71i.R;

public class ToolbarTest extends AppTest {

    @Test
    public void navButtonsActOnThePageAndDimByHistory() throws Exception {
        start();
        ShadowWebView page = withHistory();
        activity.backButton.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(120, activity.backButton.getImageAlpha());
        assertEquals(255, activity.forwardButton.getImageAlpha());
        activity.forwardButton.performClick();
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals(255, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
        activity.reloadButton.performClick();
        assertEquals(1, page.getReloadInvocations());
        // Another page is loaded first so that the home click's load differs from the one start()
        // made.
        activity.loadUrl("http://127.0.0.1:8080/other");
        activity.homeButton.performClick();
        assertEquals(activity.homeUrl, lastLoaded());
    }

    @Test
    public void systemPathNavButtons() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        ShadowWebView page = withHistory();
        activity.backButton.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(120, activity.backButton.getImageAlpha());
    }

    @Test
    public void typedAddressGoesThroughOnUrlSubmitted() throws Exception {
        start();
        String home = lastLoaded();
        activity.urlInput.setText("127.0.0.1:8080/typed");
        // Both halves of the Enter key are sent. The field keeps the text as typed, and the test
        // checks only that something other than the home page was loaded, not the exact address.
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("127.0.0.1:8080/typed", activity.urlInput.getText().toString());
        assertNotEquals(home, lastLoaded());

        // The home page is loaded again so that the search button's load can be told apart from
        // the typed one.
        activity.loadUrl(home);
        activity.searchButton.performClick();
        assertNotEquals(home, lastLoaded());
    }

    @Test
    public void menuAndGoButtonsShowOnlyWhereTheyWork() throws Exception {
        start();
        // Without splashEnabled the cw menu view is hidden; popupEntriesGoBackAndReload shows it
        // with the splash on.
        assertFalse(activity.findViewById(R.id.cw).isShown());
        assertEquals(View.GONE, activity.searchButton.getVisibility());
        activity.urlInput.setText("a");
        // One character is enough to show the go button.
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());
    }

    @Test
    public void focusClearsTheFieldAndLeavingShowsTheCutTitle() throws Exception {
        start();
        activity.loadUrl("http://127.0.0.1:8080/a-long-title");
        View.OnFocusChangeListener focus = activity.urlInput.getOnFocusChangeListener();
        activity.urlInput.setText("typed");
        focus.onFocusChange(activity.urlInput, true);
        assertEquals("", activity.urlInput.getText().toString());
        // putting the keyboard away asks for a service by a hidden name, which the missing decoder
        // hands back unchanged: no such service, so that last step throws
        assertThrows(NullPointerException.class, () -> focus.onFocusChange(activity.urlInput, false));
        // the page's title is its address here: cut at 14 characters
        assertEquals("http://127.0.0...", activity.urlInput.getText().toString());
        activity.loadUrl("http://a.b/");
        // The text is set before the step that throws, which is why each assert after a throw
        // still sees it.
        assertThrows(NullPointerException.class, () -> focus.onFocusChange(activity.urlInput, false));
        assertEquals("http://a.b/", activity.urlInput.getText().toString());
    }

    @Test
    public void focusWithoutPageUrlKeepsTheText() throws Exception {
        AppConfig.splashEnabled = true;
        // With the splash on, the page has no address yet at this point, so gaining focus leaves
        // the typed text in place.
        start();
        activity.urlInput.setText("typed");
        activity.urlInput.getOnFocusChangeListener().onFocusChange(activity.urlInput, true);
        assertEquals("typed", activity.urlInput.getText().toString());
    }

    @Test
    public void logoLoadsTheHomePage() throws Exception {
        start();
        activity.loadUrl("http://127.0.0.1:8080/other");
        // The logo's load only has to start with AppConfig.homeUrls, while the home button must
        // load activity.homeUrl exactly.
        activity.logoImage.performClick();
        assertTrue(lastLoaded().startsWith(AppConfig.homeUrls));
    }

    @Test
    public void popupEntriesGoBackAndReload() throws Exception {
        AppConfig.splashEnabled = true;
        start();
        assertTrue(activity.findViewById(R.id.cw).isShown());
        activity.findViewById(R.id.cw).performClick();
        assertTrue(activity.popupWindow.isShowing());
        ShadowWebView page = withHistory();
        // Entry e5 goes back and e6 reloads. Each click also closes the popup, so cw is clicked
        // again before the second entry.
        activity.popupWindow.getContentView().findViewById(R.id.e5).performClick();
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(1, page.getGoBackInvocations());
        activity.findViewById(R.id.cw).performClick();
        activity.popupWindow.getContentView().findViewById(R.id.e6).performClick();
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void newIntentLoadsItsAddress() throws Exception {
        start();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/new")));
        assertEquals("http://127.0.0.1:8080/new", lastLoaded());
    }

    @Test
    public void intentAddressAtStartWinsOverTheHomePage() throws Exception {
        // startApp() hands over the intent at launch, so its address is the last load, not the
        // home page.
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/link")));
        assertEquals("http://127.0.0.1:8080/link", lastLoaded());
    }
}
