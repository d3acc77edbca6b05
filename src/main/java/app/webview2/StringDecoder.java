/*
 * Both methods return their argument exactly as given, null included.
 */
package app.webview2;

/**
 * The app's string decoder. No working decoder is kept here: both methods hand their argument
 * back unchanged, as the other decoders do when they cannot decode.
 */
public final class StringDecoder {

    public static String decodeText(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
