/*
 * code is fixed at construction; data is set afterwards and may stay null.
 */
package app.browser;

/** An event posted on the EventBus to BrowserActivity.message: its code, and data for some codes. */
public final class AnalyticsEvent {

    public final int code;
    public Object data;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
