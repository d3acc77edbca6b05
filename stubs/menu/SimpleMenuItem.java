package menu;

import android.content.Context;

import com.android.internal.view.menu.ActionMenuItem;

/** Stand-in for the minified toolbar menu item, which is not served: the home item with the toolbar's title. */
public class SimpleMenuItem extends ActionMenuItem {

    public SimpleMenuItem(Context context, CharSequence title) {
        super(context, 0, android.R.id.home, 0, 0, title);
    }
}
