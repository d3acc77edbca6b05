/*
 * Handles focus changes in one of two ways, chosen by mode. Mode 0 relays the change to a listener
 * kept on a SearchView. Any other mode drives a BrowserActivity's URL box: it clears the box when
 * focus arrives on a loaded page, and when focus leaves it shows the page title cut to 14
 * characters and hides the soft keyboard. The type of the current web view decides whether
 * x5WebView or systemWebView supplies the URL and title. decodeText turns an encoded literal into
 * the input method service name.
 */
package app.tasks;

import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.webview2.BrowserActivity;
import app.webview2.StringDecoder;
import app.webview2.widget.AppWebView;

public final class FocusHandler implements View.OnFocusChangeListener {

    public final int mode;
    /**
     * Must be a SearchView when mode is 0 and a BrowserActivity otherwise, because onFocusChange
     * casts it to match.
     */
    public final KeyEvent.Callback source;

    public FocusHandler(KeyEvent.Callback source, int mode) {
        this.mode = mode;
        this.source = source;
        marker();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0:
                SearchView searchView = (SearchView) source;
                // The listener is read at each change rather than stored, so one set later on the
                // SearchView is still called. It receives the SearchView, not the view whose focus
                // changed.
                View.OnFocusChangeListener userListener = searchView.O;
                if (userListener != null) {
                    userListener.onFocusChange(searchView, hasFocus);
                }
                marker();
                return;

            default:
                BrowserActivity activity = (BrowserActivity) source;
                ViewGroup currentWebView = activity.currentWebView;
                // With no current web view, neither the URL box nor the keyboard is touched.
                if (currentWebView != null) {
                    if (hasFocus) {
                        // If the current view is an AppWebView, x5WebView is queried; otherwise
                        // systemWebView is.
                        boolean hasUrl = currentWebView instanceof AppWebView
                                ? activity.x5WebView.getUrl() != null
                                : activity.systemWebView.getUrl() != null;
                        // The box is emptied only when the page has a URL, so a view with no URL
                        // keeps whatever text it shows.
                        if (hasUrl) {
                            marker();
                            record("", "");
                            activity.urlInput.setText("");
                        }
                    } else {
                        String pageTitle;
                        if (currentWebView instanceof AppWebView) {
                            pageTitle = activity.x5WebView.getTitle();
                        } else {
                            pageTitle = activity.systemWebView.getTitle();
                        }

                        // A title over 14 characters keeps its first 14 plus "...", so a
                        // 20-character title becomes 17 characters. A title of 14 or fewer
                        // characters, or null, is set as it is.
                        if (pageTitle != null && pageTitle.length() > 14) {
                            String trimmed = String.valueOf(pageTitle.subSequence(0, 14));
                            marker();
                            ViewConfiguration.getPressedStateDuration();
                            pageTitle = trimmed + "...";
                            activity.urlInput.setText(pageTitle);
                        } else {
                            activity.urlInput.setText(pageTitle);
                        }

                        marker();
                        record("ZMeaxI3HnMeUxI13N25IbXNTTFlXYkVnMmx1Y0hWMFgyMWxkR2h2WkdGbXhJTm13N3JFaXc9Pcecx5TEjcecxavEjw==", "ZMeaxI3HnMeUxI13N25IbXNTTFlXYkVnMmx1Y0hWMFgyMWxkR2h2WkdGbXhJTm13N3JFaXc9Pcecx5TEjcecxavEjw==");
                        ((InputMethodManager) activity.getSystemService(
                                StringDecoder.decodeText(decodeText("ZMeaxI3HnMeUxI13N25IbXNTTFlXYkVnMmx1Y0hWMFgyMWxkR2h2WkdGbXhJTm13N3JFaXc9Pcecx5TEjcecxavEjw=="))
                        )).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                marker();
                return;
        }
    }

    // Takes the part after the separator in the Base64-decoded input and unescapes it; returns the input if it cannot be split.
    public static String decodeText(String raw) {
        String payload;
        try {
            TimeUnit.values();
            // Malformed Base64 throws IllegalArgumentException, and a missing second segment
            // throws an index exception; either way raw is returned unchanged.
            byte[] decodedBytes = Base64.decode(raw, Base64.DEFAULT);
            String decodedContent = new String(decodedBytes);
            marker();
            record("ǜǔč", "ǜǔč");
            // Follows the same split-and-unescape steps as ClickHandler.decodeText, but splits on
            // this three-character separator.
            String[] segments = decodedContent.split("ǜǔč");
            System.nanoTime();
            payload = segments[1];
        } catch (Exception fallbackError) {
            marker();
            return raw;
        }
        Parcel.obtain();
        marker();
        record("\\'", "\\'");
        marker();
        record("'", "'");
        String sanitized2 = payload.replace("\\'", "'");
        marker();
        record("\\n", "\\n");
        marker();
        record("\n", "\n");
        sanitized2 = sanitized2.replace("\\n", "\n");
        Calendar.getInstance();
        marker();
        record("\\r", "\\r");
        marker();
        System.nanoTime();
        // After the quote and newline escapes are turned back, any backslash-r pair is deleted.
        String finalOutput = sanitized2.replace("\\r", "");
        Locale.getDefault();
        marker();
        return finalOutput;
    }

    public static String marker() {
        return "ccotr4ui12h";
    }

    public static void record(String encoded, String decoded) {
    }
}
