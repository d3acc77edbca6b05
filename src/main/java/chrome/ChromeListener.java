/*
 * Declares one callback that receives a ChromeState.
 */
package chrome;

/** What TaskRunner case 0 calls; nothing in the app starts that case. */
public interface ChromeListener {

    void notify(ChromeState state);
}
