/*
 * Runs one of four click actions, chosen by the kind value fixed at construction, on target and
 * owner objects whose types depend on that kind. Kind 0 finishes an ActionSession. Kind 1 passes a
 * prebuilt toolbar menu item to the window callback. Kind 2 sets up and starts a TransferInfo,
 * then switches two BrowserActivity buttons. Any other kind copies an EditText's text to the
 * clipboard and shows a toast. Encoded literals go through decodeText and then
 * StringDecoder.decodeText to give the service name, path and messages used.
 */
package app.tasks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.web.ProgressUpdater;
import app.webview2.BrowserActivity;
import app.webview2.StringDecoder;
import menu.SimpleMenuItem;
import mode.ActionSession;
import transfer.TransferInfo;
import transfer.TransferManager;
import transfer.TransferManagerHolder;

public final class ClickHandler implements View.OnClickListener {

    // Selects which click behaviour onClick runs.
    public final int kind;
    /**
     * Object the branch acts on: the ToolbarWrapper for kind 1, the BrowserActivity for kind 2, or
     * the EditText whose text is copied for kind 3.
     */
    public final Object target;
    /**
     * Companion value that onClick casts: the SimpleMenuItem for kind 1, the ActionSession for
     * kind 0, the builder id String for kind 2, or the Activity for kind 3.
     */
    public final Object owner;

    /**
     * Builds the menu item once, from the toolbar's context and the host title, so every click
     * reports the same SimpleMenuItem to the window callback.
     */
    public ClickHandler(ToolbarWrapper host) {
        this.kind = 1;
        this.target = host;
        this.owner = new SimpleMenuItem(host.toolbar.getContext(), host.title);
        marker();
    }

    /**
     * General form used for kinds 0 and 2. The caller must pass an owner that matches the kind (an
     * ActionSession for 0, a String for 2) and, for 2, a BrowserActivity host, or onClick throws
     * ClassCastException.
     */
    public ClickHandler(KeyEvent.Callback host, Object value, int kind) {
        this.kind = kind;
        this.target = host;
        this.owner = value;
        marker();
    }

    /**
     * Uses kind 3, which reaches the default branch. The activity goes in owner and the editor in
     * target, the reverse of the toolbar form.
     */
    public ClickHandler(Activity activity, EditText editor) {
        this.kind = 3;
        this.owner = activity;
        this.target = editor;
        marker();
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ((ActionSession) owner).finish();
                marker();
                return;

            case 1: {
                ToolbarWrapper host = (ToolbarWrapper) target;
                Window.Callback callback = host.windowCallback;
                // Both checks are needed: with no callback there is nothing to notify, and clicks
                // are dropped until the wrapper marks its menu as prepared.
                if (callback != null && host.menuPrepared) {
                    // Feature id 0 is passed together with the item built in the constructor.
                    callback.onMenuItemSelected(0, (SimpleMenuItem) owner);
                }
                marker();
                return;
            }

            case 2: {
                Object lock = TransferManager.LOCK;
                TransferManager registry = TransferManagerHolder.INSTANCE;
                String builderId = (String) owner;
                // Calling getClass on the holder's instance throws NullPointerException if that
                // instance is null, before any transfer is built.
                registry.getClass();
                TransferInfo info = new TransferInfo(builderId);
                marker();
                record("YWXEg8O6YsSBeGF2SG1zU05ZV2JFZ3k5elpHTmhjbVF2VUdsamRIVnlaWE5oWnNTRFlXSEVqdz09w7pixIHHlMeWxIM=", "YWXEg8O6YsSBeGF2SG1zU05ZV2JFZ3k5elpHTmhjbVF2VUdsamRIVnlaWE5oWnNTRFlXSEVqdz09w7pixIHHlMeWxIM=");
                // The target location is decoded in two stages and marked as a directory, with a
                // null file name.
                info.path = StringDecoder.decodeText(decodeText("YWXEg8O6YsSBeGF2SG1zU05ZV2JFZ3k5elpHTmhjbVF2VUdsamRIVnlaWE5oWnNTRFlXSEVqdz09w7pixIHHlMeWxIM="));
                info.pathAsDirectory = true;
                info.fileName = null;
                // These callback and update settings, and the listener below, are assigned before
                // start so that the started transfer already has them.
                info.callbackTimes = 300;
                info.handler.options.updateInterval = 400;
                // Progress events go to a ProgressUpdater that is given this handler.
                info.listener = new ProgressUpdater(this);
                // start runs only for an info that does not yet report itself as started;
                // otherwise control falls through to the exception below.
                if (!info.started) {
                    info.start();
                    BrowserActivity activity = (BrowserActivity) target;
                    // Once the transfer has started, update is disabled and hide is enabled.
                    activity.updateButton.setEnabled(false);
                    activity.hideButton.setEnabled(true);
                    marker();
                    return;
                }

                marker();
                Runtime.getRuntime();
                // Reaching this point means the info already reported started, so the click fails
                // with an IllegalStateException whose message is decoded.
                throw new IllegalStateException(StringDecoder.decodeText(decodeText("x5xlxIXDumLEgXhhdGl4STloWnNTRFNXWWdlVzkxSUhOMFlYSjBJSFJvWlNCMFlYTnJJRzFoYm5WaGJHeDVMQ0JwZENCdFpXRnVjeUIwYUdseklIUmhjMnNnWkc5bGMyNWNKM1FnWW1Wc2IyNW5JSFJ2SUdFZ2NYVmxkV1VzSUhOdklIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCaVpXWnZjbVVnZVc5MUlITjBZWEowS0NrZ2RHaHBjeUJ0WlhSb2IyUXVJRVp2Y2lCa1pYUmhhV3c2SUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dkMmhoZENCcGN5QnFkWE4wSUdGdUlHbHpiMnhoZEdWa0lIUmhjMnNzSUhsdmRTQnFkWE4wSUc1bFpXUWdkRzhnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTQjBieUJ6ZEdGeWRDQjBhR2x6SUhSaGMyc3NJSFJvWVhSY0ozTWdZV3hzTGlCSmJpQnZkR2hsY2lCM2IzSmtjeXdnU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnRaWFJvYjJRZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUcxbGRHaHZaQ0JpWldadmNtVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1N3Z1NXWWdlVzkxSUdSdklIUm9ZWFFnWVc1a0lHbG1JSFJvWlhKbElHbHpJSFJvWlNCellXMWxJR3hwYzNSbGJtVnlJRzlpYW1WamRDQjBieUJ6ZEdGeWRDQmhJSEYxWlhWbElHbHVJR0Z1YjNSb1pYSWdkR2h5WldGa0xDQjBhR2x6SUhSaGMyc2diV0Y1SUdKbElHRnpjMlZ0WW14bFpDQmllU0IwYUdVZ2NYVmxkV1VzSUdsdUlIUm9ZWFFnWTJGelpTd2dkMmhsYmlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVNCMGJ5QnpkR0Z5ZENCMGFHbHpJSFJoYzJzZ2IzSWdkR2hwY3lCMFlYTnJJR2x6SUhOMFlYSjBaV1FnWW5rZ2RHaGxJSEYxWlhWbExDQjBhR1Z5WlNCcGN5QmhiaUJsZUdObGNIUnBiMjRnWW5WeWFXVmtJR2x1SUhSb1pYSmxMQ0JpWldOaGRYTmxJSFJvYVhNZ2RHRnpheUJ2WW1wbFkzUWdhWE1nYzNSaGNuUmxaQ0IwZDI4Z2RHbHRaWE1nZDJsMGFHOTFkQ0JrWldOc1lYSmxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVYxYzJVb0tTQTZJREV1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1T3lBZ01pNGdkR2hsSUhGMVpYVmxJSE4wWVhKMElIUm9hWE1nZEdGemF5QmhkWFJ2YldGMGFXTmhiR3g1TG1GbXhJUEhtc2VjeEpFPcO6YsSBx5THmMSF")));
            }

            default: {
                Activity activity = (Activity) owner;
                marker();
                record("x5zHnMSHw7pixIFZY2VXeEpGaFpzU0RZMnhwY0dKdllYSmtZV2JFZzhlWVljU1TDumLEgWFkxIc=", "x5zHnMSHw7pixIFZY2VXeEpGaFpzU0RZMnhwY0dKdllYSmtZV2JFZzhlWVljU1TDumLEgWFkxIc=");
                // The service name is decoded at run time, and the returned service is cast to
                // ClipboardManager.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
                        StringDecoder.decodeText(decodeText("x5zHnMSHw7pixIFZY2VXeEpGaFpzU0RZMnhwY0dKdllYSmtZV2JFZzhlWVljU1TDumLEgWFkxIc="))
                );
                EditText field = (EditText) target;
                // The field's current text serves both as the clip label and as the copied plain
                // text.
                clipboard.setPrimaryClip(ClipData.newPlainText(field.getText(), field.getText()));
                marker();
                record("Y8O5xInDumLEgXc3cG14Sk5oWnNTRDVweTY1Wm1vNTZDQjViZXk1N3VQNW91MzZMU2Q1WWl3NVltcTVZaUg1cDIvWVdiRWc4TzU3cCtJeEpVPcO6YsSBw7nHlMSJ", "Y8O5xInDumLEgXc3cG14Sk5oWnNTRDVweTY1Wm1vNTZDQjViZXk1N3VQNW91MzZMU2Q1WWl3NVltcTVZaUg1cDIvWVdiRWc4TzU3cCtJeEpVPcO6YsSBw7nHlMSJ");
                // A short toast with a decoded message confirms the copy.
                Toast.makeText(activity,
                        StringDecoder.decodeText(decodeText("Y8O5xInDumLEgXc3cG14Sk5oWnNTRDVweTY1Wm1vNTZDQjViZXk1N3VQNW91MzZMU2Q1WWl3NVltcTVZaUg1cDIvWVdiRWc4TzU3cCtJeEpVPcO6YsSBw7nHlMSJ")),
                        Toast.LENGTH_SHORT
                ).show();
                marker();
                return;
            }
        }
    }

    // Takes the part after the separator in the Base64-decoded input and unescapes it; returns the input if it cannot be split.
    public static String decodeText(String raw) {
        String data;
        try {
            Resources.getSystem();
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, and the
            // catch below turns that into returning raw.
            byte[] decoded = Base64.decode(raw, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            String decodedText = new String(decoded);
            marker();
            // Java's split drops trailing empty pieces. So for decoded text "head" + separator +
            // "a\\nb" + separator, the array is {"head", "a\\nb"}.
            String[] partsX = decodedText.split("\u00fab\u0101");
            Locale.getDefault();
            // Only the piece after the first separator is kept. With no separator, or with text
            // that ends right after the only one, the array has one element and this index throws.
            data = partsX[1];
        } catch (Exception fallback) {
            marker();
            return raw;
        }
        marker();
        marker();
        SystemClock.elapsedRealtime();
        // Escapes are undone in order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, and backslash-r is dropped. So the example's "a\\nb" yields "a", a newline and
        // "b".
        String processed = data.replace("\\'", "'");
        Parcel.obtain();
        marker();
        Executors.defaultThreadFactory();
        marker();
        record("\n", "\n");
        String formattedText = processed.replace("\\n", "\n");
        Runtime.getRuntime();
        marker();
        record("\\r", "\\r");
        marker();
        Locale.getDefault();
        // Backslash-r is removed rather than converted, so newlines alone mark line ends in the
        // result.
        String retval = formattedText.replace("\\r", "");
        SystemClock.uptimeMillis();
        marker();
        return retval;
    }

    public static String marker() {
        return "r83rz8ave357qxesh6t679rtny659yn";
    }

    public static void record(String encoded, String realText) {
    }
}
