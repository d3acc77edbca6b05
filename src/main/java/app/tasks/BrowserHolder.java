/*
 * Subclasses supply readiness and loading; pending is a plain field any code may set.
 */
package app.tasks;

/** What TaskRunner case 0 reads; nothing in the app starts that case. */
public abstract class BrowserHolder {

    public Object pending;

    public abstract boolean isReady();

    public abstract void load(int x, int y, boolean a, boolean b);
}
