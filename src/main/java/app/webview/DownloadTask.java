/*
 * Saves the payload of a data URL sent from a page as a file, on the UI thread after JsBridge.down
 * posts it. run first turns its constant strings into messages, paths and permission names. It
 * then checks storage permission, requests it if needed, and goes on only when
 * BrowserActivity.checkStoragePermission agrees. It chooses a file name, cuts the data URL at its
 * first comma, and writes the rest through AppConfig.writeToFile. It may rename the file by its
 * detected type, and it reports the outcome with Toaster; failures inside the save steps end in a
 * toast.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;

import tczy.y71i.R;

import app.config.AppConfig;

import app.files.FileOps;

import app.filetype.FileTypeDetector;

import app.permission.PermissionHelper;

import app.ui.Toaster;

import app.webview2.BrowserActivity;
import app.webview2.StringDecoder;

/** Saves data handed over from the page to a file. */
public final class DownloadTask implements Runnable {
    /**
     * Selects the switch branch in run; 0 and every other value perform the same steps.
     */
    public final int mode;

    public final Context context;

    /**
     * An empty string makes run build a random name from the data URL's MIME type; any other value
     * is cut to its last path segment.
     */
    public final String fileName;

    /**
     * Read as scheme:mime;...,payload: run takes the MIME type between the first colon and the
     * first semicolon and keeps everything after the first comma.
     */
    public final String dataUrl;

    /**
     * Creates a download task with specified parameters.
     * @param context android Context for UI operations
     * @param fileName target filename (may be empty for auto-generated)
     * @param dataUrl data URL to save
     * @param mode task mode
     */
    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        tag();
    }

    /**
     * Decodes Base64 text, keeps the part after the separator and
     * unescapes quotes, newlines and carriage returns.
     */
    public static String decodeText(String encoded) {
        String part;
        try {
            String str = new String(Base64.decode(encoded, Base64.DEFAULT));
            tag();
            String[] parts = str.split("\u01d8f\u0111");
            ViewConfiguration.getLongPressTimeout();
            // If the decoded text lacks the separator, split returns one element, this index
            // throws, and the encoded input is returned unchanged; only the piece between the
            // first and any second separator is kept.
            part = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        Calendar.getInstance();
        tag();
        noop("\\'", "\\'");
        tag();
        noop("'", "'");
        // For example, a\'b\nc\r comes out as a'b, a real newline, then c, with the \r dropped.
        String unquoted = part.replace("\\'", "'");
        Collections.emptyList();
        tag();
        noop("\\n", "\\n");
        tag();
        Executors.defaultThreadFactory();
        String withNewlines = unquoted.replace("\\n", "\n");
        Collections.emptySet();
        tag();
        noop("\\r", "\\r");
        tag();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        System.nanoTime();
        tag();
        return result;
    }

    public static void noop(String first, String second) {}

    /** Returns a fixed marker string. */
    public static String tag() {
        return "gi8yyggz225js71afhiat6ov9vmt4j7j";
    }

    /** Writes the data URL content to a file and reports the result. */
    @Override
    public final void run() {
        tag();
        noop("ZceaxJHHmGbEkTdwK0laY1NSWVdiRWd6QXhNak0wTlRZM09EbHhkMlZ5ZEhsMWFXOXdZWE5rWm1kb2FtdHNlbmhqZG1KdWJXRm14SVBIbG1MRWtRPT3HmGbEkWbHnMST",
                "ZceaxJHHmGbEkTdwK0laY1NSWVdiRWd6QXhNak0wTlRZM09EbHhkMlZ5ZEhsMWFXOXdZWE5rWm1kb2FtdHNlbmhqZG1KdWJXRm14SVBIbG1MRWtRPT3HmGbEkWbHnMST");
        // Each constant below goes through decodeText and then StringDecoder.decode before use;
        // nameChars must hold at least 36 characters, because the name loop indexes it with
        // random.nextInt(36), which gives values 0 to 35.
        String nameChars = StringDecoder.decode(decodeText("ZceaxJHHmGbEkTdwK0laY1NSWVdiRWd6QXhNak0wTlRZM09EbHhkMlZ5ZEhsMWFXOXdZWE5rWm1kb2FtdHNlbmhqZG1KdWJXRm14SVBIbG1MRWtRPT3HmGbEkWbHnMST"));
        tag();
        noop("w7xlxJPHmGbEkVk4ZWF4Sk5oWnNTRFptbHNaVjloWnNTRHg1Ump4Sk09x5hmxJHDvMeYxJU=",
                "w7xlxJPHmGbEkVk4ZWF4Sk5oWnNTRFptbHNaVjloWnNTRHg1Ump4Sk09x5hmxJHDvMeYxJU=");
        String namePrefix = StringDecoder.decode(decodeText("w7xlxJPHmGbEkVk4ZWF4Sk5oWnNTRFptbHNaVjloWnNTRHg1Ump4Sk09x5hmxJHDvMeYxJU="));
        int mode = this.mode;
        tag();
        VelocityTracker.obtain();
        // Writes go to saveDirPath followed directly by the file name with no separator added,
        // while mkdirs runs on saveDir.
        String saveDirPath = StringDecoder.decode(decodeText("ZGPEgceYZsSRdzdySG1NU1ZZV2JFZ3k5elpHTmhjbVF2VUdsamRIVnlaWE12WVdiRWc4V3J4NWpFZ1E9PceYZsSRxavDucSD"));
        tag();
        noop("x5rDucSDx5hmxJFZbVRFZzJGbXhJUG1sb2ZrdTdibHBLcmxwS2Z2dkl6bW1vTG1sN2JrdUkzb2c3M2t1SXZvdmIxaFpzU0R3N3BoeElNPceYZsSRx5zHlsSF",
                "x5rDucSDx5hmxJFZbVRFZzJGbXhJUG1sb2ZrdTdibHBLcmxwS2Z2dkl6bW1vTG1sN2JrdUkzb2c3M2t1SXZvdmIxaFpzU0R3N3BoeElNPceYZsSRx5zHlsSF");
        String outOfMemoryMessage = StringDecoder.decode(decodeText("x5rDucSDx5hmxJFZbVRFZzJGbXhJUG1sb2ZrdTdibHBLcmxwS2Z2dkl6bW1vTG1sN2JrdUkzb2c3M2t1SXZvdmIxaFpzU0R3N3BoeElNPceYZsSRx5zHlsSF"));
        tag();
        noop("x5THlsSFx5hmxJF4NXBpeElWaFpzU0RMM05rWTJGeVpDOVFhV04wZFhKbGMyRm14SVBIbk82ZmlNU0bHmGbEkWXHmMSH",
                "x5THlsSFx5hmxJF4NXBpeElWaFpzU0RMM05rWTJGeVpDOVFhV04wZFhKbGMyRm14SVBIbk82ZmlNU0bHmGbEkWXHmMSH");
        String saveDir = StringDecoder.decode(decodeText("x5THlsSFx5hmxJF4NXBpeElWaFpzU0RMM05rWTJGeVpDOVFhV04wZFhKbGMyRm14SVBIbk82ZmlNU0bHmGbEkWXHmMSH"));
        tag();
        noop(":", ":");
        tag();
        Collections.emptySet();
        String dataUrl = this.dataUrl;
        tag();
        Locale.getDefault();
        tag();
        SystemClock.uptimeMillis();
        String invalidNameMessage = StringDecoder.decode(decodeText("Ze6fiMSHx5hmxJF4NVREdk1TSFlXYkVnK2FXaCtTN3R1V1FqZVM0amVhdG8rZWhybUZteElOaFk4U0jHmGbEkWPHmMSJ"));
        tag();
        noop("w7pixInHmGbEkVltVEVpV0ZteElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVVrVkJSRjlGV0ZSRlVrNUJURjlUVkU5U1FVZEZZV2JFZzJGaHhJaz3HmGbEkcO5w7zEiw==",
                "w7pixInHmGbEkVltVEVpV0ZteElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVVrVkJSRjlGV0ZSRlVrNUJURjlUVkU5U1FVZEZZV2JFZzJGaHhJaz3HmGbEkcO5w7zEiw==");
        String requestedPermission = StringDecoder.decode(decodeText("w7pixInHmGbEkVltVEVpV0ZteElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVVrVkJSRjlGV0ZSRlVrNUJURjlUVkU5U1FVZEZZV2JFZzJGaHhJaz3HmGbEkcO5w7zEiw=="));
        tag();
        noop("", "");
        String fileName = this.fileName;
        tag();
        Parcel.obtain();
        // Shown for any Exception thrown inside the save steps, including a bad data URL format or
        // a short nameChars.
        String errorMessage = StringDecoder.decode(decodeText("w7zun4jEi8eYZsSReDVqRnE4U0xZV2JFZythV2grUzd0dVM0aStpOXZlV2tzZWkwcFdGbXhJUEhtTWVZeElzPceYZsSRw7nHmsSN"));
        Context context = this.context;
        tag();
        Calendar.getInstance();
        // checkedPermission is the one tested; when it is missing, it and requestedPermission are
        // requested together.
        String checkedPermission = StringDecoder.decode(decodeText("x5rDusSNx5hmxJF4YXZIbE1TTllXYkVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVYVWtsVVJWOUZXRlJGVWs1QlRGOVRWRTlTUVVkRllXYkVnOGVVWmNTTseYZsSRYmbEjw=="));
        tag();
        SystemClock.elapsedRealtime();
        tag();
        noop("x5rFq8SPx5hmxJE3cCtJWXNTUFlXYkVneTUwZUhSaFpzU0R4NVJqeEk4PceYZsSRw7lhxJE=",
                "x5rFq8SPx5hmxJE3cCtJWXNTUFlXYkVneTUwZUhSaFpzU0R4NVJqeEk4PceYZsSRw7lhxJE=");
        String placeholderSuffix = StringDecoder.decode(decodeText("x5rFq8SPx5hmxJE3cCtJWXNTUFlXYkVneTUwZUhSaFpzU0R4NVJqeEk4PceYZsSRw7lhxJE="));
        // Both branches below are identical, so a change to one must be copied to the other.
        switch (mode) {
            case 0:
                {
                    save:
                    {
                        try {
                            // The
                            // request is asynchronous, so this run saves only if
                            // checkStoragePermission already reports access.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkSelfPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions((Activity) context, new String[]{requestedPermission, checkedPermission});
                            }
                            // If checkStoragePermission reports no access, the run ends without
                            // writing and without a toast.
                            if (((BrowserActivity) context).checkStoragePermission()) {
                                if (fileName.equals("")) {
                                    // Example: data:image/png;base64,AAAA gives the prefix
                                    // data:image/png, and the colon at index 4 leaves image/png,
                                    // which MimeTypeMap maps to png. With no semicolon, indexOf
                                    // returns -1, substring throws, and the catch shows
                                    // errorMessage.
                                    String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                                    String extension = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    // An unknown MIME type gives no extension, so nothing is
                                    // saved.
                                    if (extension == null) {
                                        Toaster.show(context, invalidNameMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    // The generated name is namePrefix, then four random
                                    // characters from nameChars, then a dot and the extension, for
                                    // example namePrefix followed by a7k2.png.
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(nameChars.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(new StringBuilder(namePrefix).append((Object) randomPart).toString())
                                            .append(".").append(extension).toString();
                                }
                                // Keep only the last path segment so the file stays in the save directory.
                                fileName = new File(fileName).getName();
                                // A name without a dot, including one left empty by getName, is
                                // rejected with invalidNameMessage.
                                if (fileName.contains(".")) {
                                    if (dataUrl.contains(",")) {
                                        try {
                                            // For the example above this leaves AAAA, and a value
                                            // with no comma is written whole. OutOfMemoryError is
                                            // an Error rather than an Exception, so it needs its
                                            // own catch.
                                            dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            Toaster.show(context, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    File dir = new File(saveDir);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    String path = saveDirPath + fileName;
                                    // AppConfig.writeToFile receives the payload text exactly as
                                    // it stands after the comma.
                                    AppConfig.writeToFile(dataUrl, path);
                                    // A path ending in placeholderSuffix gets its extension from
                                    // the written file's content through FileTypeDetector.
                                    // String.replace swaps every occurrence of the suffix in the
                                    // path, and the toast and FileOps then use the renamed path.
                                    if (path.endsWith(placeholderSuffix)) {
                                        new FileTypeDetector(context);
                                        String renamedPath = path.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(path)));
                                        new File(path).renameTo(new File(renamedPath));
                                        path = renamedPath;
                                    }
                                    // The final path is shown to the user and passed to
                                    // FileOps.onFileSaved.
                                    Toaster.show(context, String.format(context.getString(R.string.file_saved_format), path));
                                    FileOps.onFileSaved(context, new File(path));
                                } else {
                                    Toaster.show(context, invalidNameMessage);
                                }
                            }
                        } catch (Exception e) {
                            Toaster.show(context, errorMessage);
                        }
                    }
                    tag();
                    return;
                }
            default:
                {
                    save:
                    {
                        try {
                            // Same steps as mode 0: permission request, name choice, payload trim,
                            // write, optional rename and report.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkSelfPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions((Activity) context, new String[]{requestedPermission, checkedPermission});
                            }
                            if (((BrowserActivity) context).checkStoragePermission()) {
                                if (fileName.equals("")) {
                                    String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                                    String extension = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    if (extension == null) {
                                        Toaster.show(context, invalidNameMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomPart = new StringBuilder(4);
                                    for (int i = 0; i < 4; i++) {
                                        randomPart.append(nameChars.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(new StringBuilder(namePrefix).append((Object) randomPart).toString())
                                            .append(".").append(extension).toString();
                                }
                                // Keep only the last path segment so the file stays in the save directory.
                                fileName = new File(fileName).getName();
                                if (fileName.contains(".")) {
                                    if (dataUrl.contains(",")) {
                                        try {
                                            dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            Toaster.show(context, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    File dir = new File(saveDir);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    String path = saveDirPath + fileName;
                                    AppConfig.writeToFile(dataUrl, path);
                                    if (path.endsWith(placeholderSuffix)) {
                                        new FileTypeDetector(context);
                                        String renamedPath = path.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(path)));
                                        new File(path).renameTo(new File(renamedPath));
                                        path = renamedPath;
                                    }
                                    Toaster.show(context, String.format(context.getString(R.string.file_saved_format), path));
                                    FileOps.onFileSaved(context, new File(path));
                                } else {
                                    Toaster.show(context, invalidNameMessage);
                                }
                            }
                        } catch (Exception e) {
                            Toaster.show(context, errorMessage);
                        }
                    }
                    tag();
                    return;
                }
        }
    }
}
