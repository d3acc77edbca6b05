/*
 * Holds only the listener that is to be notified.
 */
package chrome;

/** What TaskRunner case 0 reads; nothing in the app starts that case. */
public class ChromeState {

    public ChromeListener listener;
}
