/*
 * Adds one untyped value field, leaving every lifecycle callback to subclasses.
 */
package support;

import android.app.Application;

/** What TaskRunner cases 1 and 2 read; nothing in the app starts those cases. */
public abstract class ActivityCallback implements Application.ActivityLifecycleCallbacks {

    public Object value;
}
