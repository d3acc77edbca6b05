package app.webview2.widget;

/** Marks the X5 page view, so that callers can tell it from the system one. */
public interface AppWebView {
}
