/*
 * Exposes JavaScript-callable methods on a page loaded in the helper's web view. down posts a
 * DownloadTask to the activity's UI thread. getSource sets the global AppBootstrap.enabled flag
 * from a string the page supplies, and openImage ignores its argument. The strings getSource
 * compares against are stored Base64-encoded and recovered through decodeText.
 */
package app.webview;

import android.content.Context;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.webview2.BrowserActivity;
import app.webview2.AppBootstrap;

public final class JsBridge2 {
   public final WebViewHelper helper;

   public JsBridge2(WebViewHelper helper) {
      this.helper = helper;
      blank();
   }

   // Decodes a Base64 payload, takes its second delimited segment and unescapes quotes and
   // line breaks; returns the input unchanged if decoding fails.
   public static String decodeText(String encoded) {
      String segment;
      try {
         Collections.emptySet();
         byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
         String decoded = new String(bytes);
         blank();
         trace("\u01d6\u01d6\u010f", "\u01d6\u01d6\u010f");
         // The decoded text is split on a fixed three-character delimiter, and only the second
         // piece is kept.
         String[] parts = decoded.split("\u01d6\u01d6\u010f");
         VelocityTracker.obtain();
         // Fewer than two pieces throws here, so the encoded input is returned unchanged.
         segment = parts[1];
      } catch (Exception e) {
         blank();
         return encoded;
      }

      ViewConfiguration.getPressedStateDuration();
      blank();
      blank();
      trace("'", "'");
      String unquoted = segment.replace("\\'", "'");
      Parcel.obtain();
      blank();
      trace("\\n", "\\n");
      blank();
      trace("\n", "\n");
      String withNewlines = unquoted.replace("\\n", "\n");
      blank();
      trace("\\r", "\\r");
      blank();
      trace("", "");
      // Escaped carriage returns are removed, not turned into real ones.
      String result = withNewlines.replace("\\r", "");
      Thread.currentThread();
      blank();
      return result;
   }

   // Intentionally does nothing.
   public static void trace(String first, String second) {
   }

   public static String blank() {
      // Returns a fixed string; every call in this class discards it.
      return "x69x38awt3";
   }

   @JavascriptInterface
   public void down(String dataUrl, String fileName) {
      Context context = this.helper.context;
      ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, fileName, dataUrl, 1));
      blank();
   }

   @JavascriptInterface
   public void getSource(String value) {
      blank();
      Executors.defaultThreadFactory();
      // Sets the flag to true when value matches the first decoded string and to false when it
      // matches the second; any other value, null included, leaves the flag as it was.
      String enabledValue = decodeText("YceaxI/HlseWxI90cnVlx5bHlsSPx5zHnMSR");
      if (!enabledValue.equals(value)) {
         blank();
         trace("ZGHEkceWx5bEj2ZhbHNlx5bHlsSPY8O6xJM=", "ZGHEkceWx5bEj2ZhbHNlx5bHlsSPY8O6xJM=");
         if (decodeText("ZGHEkceWx5bEj2ZhbHNlx5bHlsSPY8O6xJM=").equals(value)) {
            // In this branch value does not equal enabledValue, so the flag is always set to
            // false.
            AppBootstrap.enabled = enabledValue.equals(value);
         }
      } else {
         AppBootstrap.enabled = enabledValue.equals(value);
      }

      blank();
   }

   @JavascriptInterface
   public void openImage(String url) {
      // Reads nothing from the URL; the call has no effect on the page or the helper.
      this.helper.getClass();
      blank();
   }
}
