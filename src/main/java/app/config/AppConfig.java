/*
 * Holds the app's settings as public static fields that any code may read or change, plus helpers
 * that use them: a device code hashed from the device and the app, the licence check with its
 * dialog, the camera capture address and a Base64 file writer. verifyLicense works out the device
 * code, asks LicenseServer on a new thread and, only on a refusal, returns to the UI thread to
 * show the dialog with that code.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import app.files.FileShareProvider;
import app.tasks.ClickHandler;
import app.webview2.BrowserActivity;
import license.LicenseServer;
import tczy.y71i.R;

/** The app's settings, with the defaults it starts with. Every server address points at this machine. */
public final class AppConfig {

    /** Picks the page view: the X5 one when set, else the system one. */
    public static boolean x5Enabled = true;
    /** Home pages, one picked at random when several are given with commas. */
    public static String homeUrls = "http://127.0.0.1:8080/";
    public static String updateUrl = "http://127.0.0.1:8080/update";
    /**
     * verifyLicense reads this inside its thread, so a value set before that thread runs is the
     * one used.
     */
    public static String licenseServerUrl = "http://127.0.0.1:8080/license";
    public static String noticeUrl = "http://127.0.0.1:8080/notice";

    public static boolean fullscreen = false;
    public static String statusBarColor = "";
    public static String screenOrientation = "";
    public static boolean allowScreenshots = true;
    public static boolean showTitleBar = true;
    public static boolean showBottomBar = true;

    public static boolean splashEnabled = false;
    public static boolean splashAdEnabled = false;
    public static boolean showSkipButton = true;

    public static boolean showNotice = false;
    public static String noticeMessage = "";
    public static boolean noticeCancelable = true;

    public static boolean checkUpdate = false;
    public static boolean forceUpdate = false;

    public static boolean licenseCheck = true;
    public static String licenseCode = "";
    public static String licenseTitle = "";

    public static boolean requestRuntimePermissions = true;
    /** Four comma separated flags, one per permission group. */
    public static String runtimePermissionFlags = "true,true,true,true";
    public static String umengAppKey = "";

    public static boolean confirmExit = false;
    public static boolean backNavigatesWebView = true;
    public static boolean openLinksEnabled = true;

    /** Comma separated; links that contain none of them open outside the app. Empty keeps all inside. */
    public static String internalUrlKeywords = "";
    /** The bars' colour; empty samples it from the page. */
    public static String themeColor = "";
    public static String injectedScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean appendExtraScript = false;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;

    public static boolean customViewDisabled = false;
    public static boolean showMenuPopup = true;

    /**
     * No initial value: null until some code assigns it.
     */
    public static SharedPreferences prefs;

    /** A stable code made from the device and the app. */
    public static String getDeviceCode(Context context) {
        // Joins the Android ID, package name and model, hashes them with SHA-256 and keeps the
        // first 8 of the 32 digest bytes as 16 uppercase hex digits, so the same device and app
        // always give the same code.
        String source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName() + Build.MODEL;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                // The mask gives an int from 0 to 255, so each byte prints as exactly two digits,
                // e.g. -1 becomes 255 and prints as FF.
                code.append(String.format("%02X", digest[i] & 0xff));
            }
            return code.toString();
        } catch (Exception e) {
            // When hashing fails the raw joined text is returned, so the code is then longer and
            // not hex.
            return source;
        }
    }

    /** Asks the licence server off the main thread; a refusal blocks the app with the licence dialog. */
    public static void verifyLicense(final Activity activity, final String code, final String title) {
        // Worked out on the calling thread before the new thread starts, so the request and the
        // dialog use the same value.
        final String deviceCode = getDeviceCode(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A true answer ends the thread with nothing shown; the dialog is posted to the UI
                // thread because views may only be touched there.
                if (!LicenseServer.verify(licenseServerUrl, code, deviceCode)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLicenseDialog(activity, title, deviceCode);
                        }
                    });
                }
            }
        }).start();
    }

    static void showLicenseDialog(Activity activity, String title, String deviceCode) {
        // The answer can arrive after the activity began closing, and then no dialog is attached
        // to it.
        if (activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText codeText = new EditText(activity);
        codeText.setText(deviceCode);
        // With no key listener the field shows the code but cannot be edited.
        codeText.setKeyListener(null);
        Button copyButton = new Button(activity);
        copyButton.setText(R.string.copy);
        copyButton.setOnClickListener(new ClickHandler(activity, codeText));
        layout.addView(codeText);
        layout.addView(copyButton);
        // Cancel is off and no buttons are set, so back presses and outside touches leave the
        // dialog on screen.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(R.string.license_refused)
                .setView(layout)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /** Makes the address the camera writes its photo to. */
    public static void prepareShare(BrowserActivity activity) {
        File dir = activity.getExternalCacheDir();
        // getExternalCacheDir gives null when shared storage is not available, so the internal
        // cache is used then.
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The time in milliseconds gives each capture a new file name; the content address is
        // stored on the activity as captureUri.
        activity.captureUri = FileShareProvider.uriFor(activity, new File(dir, "capture_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Writes Base64 data to a file. */
    public static void writeToFile(String base64Data, String path) throws IOException {
        // Bad Base64 makes decode throw IllegalArgumentException before any file is opened.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // The file is created or an existing one truncated; the finally closes it even when the
        // write fails.
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
