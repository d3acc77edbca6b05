/*
 * Tests the page's file chooser: onShowFileChooser shows a three-entry list (0 camera, 1 content
 * picker, 2 starts nothing), and results fed back to the activity reach the page through callback.
 * Every answer, null included, is appended to answers, so tests check both the URIs and how many
 * answers came. The last test drives the storage-permission dialog that the JS bridge's down
 * raises when all-files access is refused.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import tczy.y71i.R;

public class UploadTest extends AppTest {

    final List<Uri[]> answers = new ArrayList<>();
    final ValueCallback<Uri[]> callback = answers::add;

    static final Uri ONE = Uri.parse("content://files/1");
    static final Uri TWO = Uri.parse("content://files/2");

    /** Opens the page's file chooser and picks the list's entry. */
    ShadowActivity.IntentForResult choose(int entry) throws Exception {
        start();
        drainStarted();
        shadowOf(pageView()).getWebChromeClient().onShowFileChooser(pageView(), callback, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.at), list.getAdapter().getItem(1).toString());
        // The row view is passed as null; position and id are both the entry's index.
        list.performItemClick(null, entry, entry);
        // This is null when the entry starts no activity, as entry 2 does.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Searches depth-first in child order: the first ListView found wins, and null comes back when
     * the tree holds none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickOne() throws Exception {
        ShadowActivity.IntentForResult pick = choose(1);
        // 10000 is the picker's request code, apart from the camera's 11.
        assertEquals(10000, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A single picked address arrives in the data field and becomes a one-element array.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ONE));
        assertArrayEquals(new Uri[]{ONE}, answers.get(0));
    }

    @Test
    public void pickSeveralOnTheSystemPath() throws Exception {
        AppConfig.x5Enabled = false;
        ShadowActivity.IntentForResult pick = choose(1);
        Intent data = new Intent();
        // Several picks arrive as clip data and are answered in clip order, ONE then TWO.
        ClipData clip = ClipData.newRawUri("files", ONE);
        clip.addItem(new ClipData.Item(TWO));
        data.setClipData(clip);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{ONE, TWO}, answers.get(0));
    }

    @Test
    public void camera() throws Exception {
        fileUrisDie();
        ShadowActivity.IntentForResult camera = choose(0);
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera gets write permission to a content: address that the activity keeps as
        // captureUri.
        assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        Uri capture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.captureUri, capture);
        assertEquals(ContentResolver.SCHEME_CONTENT, capture.getScheme());
        // the camera writes its photo through the address
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture)) {
            out.write(photo);
        }
        // The provider keeps the photo in the external cache folder under the address's last path
        // segment, so reading that file proves the camera's write landed there.
        File file = new File(activity.getExternalCacheDir(), capture.getLastPathSegment());
        assertArrayEquals(photo, Files.readAllBytes(file.toPath()));
        // The result carries no data, so the answer is built from captureUri alone.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{capture}, answers.get(0));
        // the page reads the photo it uploads
        assertEquals("image/jpeg", activity.getContentResolver().getType(capture));
        try (InputStream in = activity.getContentResolver().openInputStream(capture)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        file.delete();
    }

    @Test
    public void cancelAnswersNothing() throws Exception {
        // Entry 2 starts nothing and answers null at once.
        assertNull(choose(2));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // choose() calls start() again, so the first activity is destroyed beforehand. answers
        // belongs to the test and keeps the first null, so the cancelled pick lands at index 1.
        destroy();

        ShadowActivity.IntentForResult pick = choose(1);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void storagePermissionDialogOpensTheSetting() throws Exception {
        AppConfig.x5Enabled = false;
        start();
        externalStorage();
        // Marking the all-files app op as errored makes the app see that access as refused.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        Object bridge = shadowOf(pageView()).getJavascriptInterface("");
        ((app.webview.JsBridge) bridge).down("data:image/png;base64,AAAA", "a.png");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.as), String.valueOf(shadowOf(dialog).getMessage()));
        drainStarted();
        // The positive button opens this package's all-files access settings and clears
        // activity.permissionDialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertTrue(settings.getDataString().endsWith(activity.getPackageName()));
        assertNull(activity.permissionDialog);
    }
}
