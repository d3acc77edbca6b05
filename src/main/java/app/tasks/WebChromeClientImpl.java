/*
 * Public mutable fields only, read and written directly by other code; no behaviour.
 */
package app.tasks;

import chrome.ChromeState;

/** What TaskRunner case 0 reads; nothing in the app starts that case. */
public class WebChromeClientImpl {

    public ChromeState state;
    public Object view;
    public BrowserHolder current;
    public Object pending;
}
