package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

/**
 * Stand-in for the minified SearchView of the support library, which is not served: the fields
 * the app's listeners read, under their short names.
 */
public class SearchView extends LinearLayout {

    /** the dropdown's anchor */
    public View x;
    /** the search plate */
    public View r;
    /** the query field */
    public AutoCompleteTextView p;
    /** whether the search icon shows in the field */
    public boolean Q;
    /** the user's focus listener */
    public View.OnFocusChangeListener O;

    /**
     * Builds no children; the library's SearchView inflates its own query field.
     */
    public SearchView(Context context) {
        super(context);
    }
}
