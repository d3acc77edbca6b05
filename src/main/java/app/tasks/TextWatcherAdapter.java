/*
 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left empty,
 * and modes other than 1 do nothing.
 */
package app.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.webview2.BrowserActivity;

/** Mode 1: the address bar's go button shows only while the bar holds text. */
public final class TextWatcherAdapter implements TextWatcher {

    public final BrowserActivity activity;
    public final int mode;

    public TextWatcherAdapter(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mode == 1) {
            // E.g. typing one letter gives length 1 and shows the button; deleting it gives 0 and
            // GONE, which also frees its space.
            activity.searchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
