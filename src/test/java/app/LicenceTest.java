/*
 * Robolectric tests of the licence check at start: the non-cancellable refusal dialog that shows
 * the device code, and how an expiry date stored in BrowserActivity's preferences changes what
 * start shows. storeExpiry() must run before start() or startApp() so that the check reads the
 * date. A past date leads first to an expired dialog whose button brings the refusal dialog, while
 * a future date adds a toast and the licence dialog still shows.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.config.AppConfig;
import app.webview2.BrowserActivity;

public class LicenceTest extends AppTest {

    /** BrowserActivity.getPreferences' file, with the stored expiry date under the key the code reads. */
    static void storeExpiry(Date date) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(BrowserActivity.class.getName(), Context.MODE_PRIVATE)
                .edit().putString("", date.toString()).commit();
    }

    @Test
    public void refusalBlocksWithTheDeviceCode() throws Exception {
        start();
        // The refusal dialog cannot be cancelled, so only its own views can end it.
        assertFalse(shadowOf(licenceDialog).isCancelable());
        assertTrue(licenceDialog.isShowing());
        LinearLayout layout = (LinearLayout) shadowOf(licenceDialog).getView();
        EditText code = (EditText) layout.getChildAt(0);
        // The first child shows the device code, which is the same whether taken from the activity
        // or from the application context.
        assertEquals(AppConfig.getDeviceCode(activity), code.getText().toString());
        assertEquals(AppConfig.getDeviceCode(activity), AppConfig.getDeviceCode(RuntimeEnvironment.getApplication()));
        // the copy asks for the clipboard service by a hidden name, which the missing decoder
        // hands back unchanged: no such service, so the copy throws
        Button copy = (Button) layout.getChildAt(1);
        assertThrows(NullPointerException.class, copy::performClick);
    }

    @Test
    public void pastDateShowsTheExpiredDialogWhoseButtonAsksAgain() throws Exception {
        // 86400000 ms is one day, so this stores a date one day back.
        storeExpiry(new Date(System.currentTimeMillis() - 86400000L));
        startApp(null);
        Thread.sleep(200);
        idle(10);
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(expired).isCancelable());
        // The negative button leads to a new dialog; waitFor returns it once the latest dialog is
        // no longer the expired one.
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog refused = (AlertDialog) waitFor(() ->
                ShadowDialog.getLatestDialog() != expired ? ShadowDialog.getLatestDialog() : null);
        // The new dialog's view is a LinearLayout, as in the refusal dialog, and no toast has been
        // shown.
        assertTrue(shadowOf(refused).getView() instanceof LinearLayout);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void futureDateShowsTheToastAndStillVerifies() throws Exception {
        // 30 days ahead: a toast appears, yet the licence dialog shows all the same.
        storeExpiry(new Date(System.currentTimeMillis() + 86400000L * 30));
        start();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(licenceDialog.isShowing());
    }
}
