/*
 * One shared Hashtable, synchronized per call, refusing null keys and values.
 */
package app.browser;

import java.util.Hashtable;

/** Settings kept while the app runs, such as headers read by openLink. */
public final class SettingsCache {

    public static final Hashtable values = new Hashtable();
}
