/*
 * Plain public fields with no behaviour; all start null or false until set.
 */
package app.tasks;

import android.view.View;
import android.view.Window;

/** The toolbar state ClickHandler kind 1 reads. */
public class ToolbarWrapper {

    public View toolbar;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;
}
