/*
 * Checks BrowserActivity's back key: going back in page history when there is some, the two-press
 * rule for leaving, both buttons of the exit confirmation, and leaving a full-screen video. Each
 * test starts the app through AppTest.start, behind the licence refusal.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

import app.config.AppConfig;
import app.web.MessageDialog;
import app.webview2.AppBootstrap;
import app.webview2.BrowserActivity;
import tczy.y71i.R;

public class BackTest extends AppTest {

    @Test
    public void backGoesBackInHistory() throws Exception {
        start();
        ShadowWebView page = withHistory();
        // With two history entries, back moves within the page and the activity is not finishing.
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    static final class ExitRefused extends SecurityException {
    }

    @Test
    @SuppressWarnings("removal")
    public void secondPressWithinTwoSecondsLeaves() throws Exception {
        start();
        // A startTime of 0 puts any earlier press far in the past, so this press only shows the b3
        // toast.
        BrowserActivity.startTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The second press ends in System.exit. checkExit turns that exit into ExitRefused, so the
        // JVM keeps running and assertThrows can catch it, while the empty checkPermission leaves
        // everything else allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitRefused();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            assertThrows(ExitRefused.class, activity::onBackPressed);
        } finally {
            // Restoring the manager in finally keeps a failed assertion from leaving exits blocked
            // for later tests.
            System.setSecurityManager(before);
        }
        // The activity is finishing even though the exit was refused, so finish ran before the
        // exit call.
        assertTrue(activity.isFinishing());
    }

    MessageDialog confirmDialog() throws Exception {
        // With confirmExit on, a back press without history opens a MessageDialog whose text
        // contains the an string.
        AppConfig.confirmExit = true;
        start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        assertTrue(dialogText(dialog).contains(activity.getString(R.string.an)));
        return (MessageDialog) dialog;
    }

    @Test
    public void confirmDialogLeaves() throws Exception {
        MessageDialog dialog = confirmDialog();
        // Clicking e0 closes the dialog and leaves the app; the d1 click below only closes it.
        dialog.findViewById(R.id.e0).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmDialogStays() throws Exception {
        MessageDialog dialog = confirmDialog();
        dialog.findViewById(R.id.d1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyAfterFullScreenVideoRestoresAndGoesBack() throws Exception {
        // With X5 off the system WebView is in use, so withHistory and the goBack count act on
        // that view.
        AppConfig.x5Enabled = false;
        start();
        ShadowWebView page = withHistory();
        activity.setFullscreen(true);
        // Setting loaded marks a full-screen video as showing. The key press has to clear the
        // flag, go back once and drop FLAG_FULLSCREEN, all of which the assertions below check.
        AppBootstrap.loaded = true;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(AppBootstrap.loaded);
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(0, activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(120, activity.backButton.getImageAlpha());
    }
}
