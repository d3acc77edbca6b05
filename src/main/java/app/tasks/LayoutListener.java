/*
 * Keeps a SearchView's drop-down list lined up with the view sv.x on every layout change. Each
 * pass reads the drop-down background padding, sv.r's left padding and extra icon space when sv.Q
 * is set. From these it sets the popup's horizontal offset and width.
 */
package app.tasks;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import tczy.y71i.R;

public final class LayoutListener implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public LayoutListener(SearchView owner) {
        searchView = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SearchView sv = searchView;
        View anchor = sv.x;
        // Does nothing until sv.x is wider than one pixel, so passes before it has a real width
        // change nothing.
        if (anchor.getWidth() > 1) {
            Resources res = sv.getContext().getResources();
            int paddingLeft = sv.r.getPaddingLeft();
            Rect padding = new Rect();
            boolean isRtl = LayoutUtils.isRtl(sv);
            int rightIconWidth = 0;

            if (sv.Q) {
                int searchIconWidth = res.getDimensionPixelSize(R.dimen.ae);
                int gap = res.getDimensionPixelSize(R.dimen.af);
                // When sv.Q is true, two dimensions add room on the right; for example, 24 plus 8
                // gives 32.
                rightIconWidth = searchIconWidth + gap;
            }

            AutoCompleteTextView dropDown = sv.p;
            dropDown.getDropDownBackground().getPadding(padding);
            // Left to right, with sv.r padding 16, background padding 8 on each side, no icon room
            // and sv.x 300 wide: offset = 16 - 8 = 8 and width = 300 + 8 + 8 - 16 = 300. In
            // right-to-left layouts the offset is only the negated left background padding.
            int offset = isRtl
                    ? -padding.left
                    : paddingLeft - (rightIconWidth + padding.left);

            dropDown.setDropDownHorizontalOffset(offset);
            dropDown.setDropDownWidth(
                    rightIconWidth + anchor.getWidth() + padding.right + padding.left - paddingLeft
            );
        }
    }
}
