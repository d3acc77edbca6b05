/*
 * Routes the X5 web view's chrome events to UI held by a shared WebViewHelper. JavaScript alerts,
 * confirms and geolocation requests become MessageDialog prompts whose buttons feed listener
 * objects. Page progress drives the helper's progress bar and web view visibility, and full-screen
 * video is swapped in and out of the activity's decor view. Several callbacks cast the helper's
 * context to Activity or BrowserActivity, so the helper must be built with that activity as its
 * context. onShowCustomView stores the helper's customView and customViewCallback, and
 * onHideCustomView clears the view and notifies the callback.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.web.MessageDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.webview2.StringDecoder;
import app.webview2.BrowserActivity;
import app.webview2.AppBootstrap;
import app.browser.AnalyticsEvent;
import app.tasks.TaskRunner;
import app.config.AppConfig;
import org.greenrobot.eventbus.EventBus;

import tczy.y71i.R;

/**
 * Keeps a single field, the helper; every callback reads and writes shared state through it.
 */
public final class ChromeClient2 extends WebChromeClient {
   public final WebViewHelper helper;

   public ChromeClient2(WebViewHelper helper) {
      this.helper = helper;
      new ArrayList<>();
      blank();
   }

   // Intentionally does nothing.
   public static void trace(String first, String second) {
   }

   /**
    * Returns an empty string; every call in this class discards the result.
    */
   public static String blank() {
      return "";
   }

   // Decodes a Base64 payload and returns its second segment after the escape replacements;
   // returns the input unchanged if decoding fails.
   public static String decodeText(String encoded) {
      String segment;
      try {
         Collections.emptyList();
         // Malformed Base64 throws IllegalArgumentException, which is caught below and makes the
         // method return the input unchanged.
         byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
         Thread.currentThread();
         String decoded = new String(bytes);
         blank();
         System.nanoTime();
         String[] parts = decoded.split("");
         System.currentTimeMillis();
         // Input that yields fewer than two segments throws ArrayIndexOutOfBoundsException, so it
         // also comes back unchanged.
         segment = parts[1];
      } catch (Exception e) {
         blank();
         return encoded;
      }

      System.currentTimeMillis();
      blank();
      Looper.getMainLooper();
      blank();
      Thread.currentThread();
      String unquoted = segment.replace("\\'", "'");
      blank();
      trace("", "");
      blank();
      TimeUnit.values();
      String withNewlines = unquoted.replace("", "\n");
      Resources.getSystem();
      blank();
      trace("", "");
      blank();
      String result = withNewlines.replace("", "");
      blank();
      return result;
   }

   @Override
   public final View getVideoLoadingProgressView() {
      // Inflates the loading view on the first call only and caches it on the helper, so later
      // calls return the same instance.
      WebViewHelper helper = this.helper;
      if (helper.fullscreenView == null) {
         helper.fullscreenView = LayoutInflater.from(helper.context).inflate(R.layout.ag, null);
      }

      View view = helper.fullscreenView;
      blank();
      return view;
   }

   @Override
   public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      // Adds no behaviour; the base class decides what happens to the request.
      return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
   }

   @Override
   public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
      WebViewHelper helper = this.helper;
      blank();
      ViewConfiguration.getLongPressTimeout();
      // The dialog message is built from a decoded prefix, the host of the current page and a
      // decoded suffix.
      String prefix = StringDecoder.decode(decodeText(""));

      try {
         MessageDialog dialog = new MessageDialog(helper.context);
         dialog.title = helper.context.getString(R.string.au);
         // A null or malformed page URL makes new URL throw MalformedURLException, and the empty
         // catch below then skips the dialog entirely.
         StringBuilder builder = new StringBuilder(prefix).append(new URL(helper.webView.getUrl()).getHost());
         blank();
         trace("", "");
         dialog.htmlMessage = builder.append(StringDecoder.decode(decodeText(""))).toString();
         blank();
         SystemClock.elapsedRealtime();
         String allowText = StringDecoder.decode(decodeText(""));
         // The allow button receives the callback and origin, so only that button can answer the
         // page's request; the deny button gets a DialogDismissListener with code 0.
         GeoPermissionListener allowListener = new GeoPermissionListener(this, callback, origin);
         dialog.rightText = allowText;
         dialog.rightListener = allowListener;
         blank();
         Locale.getDefault();
         String denyText = StringDecoder.decode(decodeText(""));
         DialogDismissListener denyListener = new DialogDismissListener(0, this);
         dialog.leftText = denyText;
         dialog.leftListener = denyListener;
         dialog.show();
      } catch (Exception e) {
      }

      // The base prompt runs whether or not the dialog was shown, including after the catch
      // swallowed a failure.
      super.onGeolocationPermissionsShowPrompt(origin, callback);
      blank();
   }

   @Override
   public final void onHideCustomView() {
      // Acts only when custom views are enabled and one is currently attached; otherwise the call
      // does nothing.
      if (!AppConfig.customViewDisabled) {
         WebViewHelper helper = this.helper;
         if (helper.customView != null) {
            Context context = helper.context;
            Activity activity = (Activity) context;
            String orientationSetting = AppConfig.screenOrientation;
            blank();
            trace("", "");
            int orientation;
            // Landscape is chosen only when the configured orientation equals the decoded setting;
            // any other value gives portrait.
            if (orientationSetting.equals(decodeText(""))) {
               orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
               orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            activity.setRequestedOrientation(orientation);
            helper.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(helper.customView);
            // Clearing the field here lets the next onShowCustomView attach a new view instead of
            // taking its duplicate branch.
            helper.customView = null;
            helper.customViewCallback.onCustomViewHidden();
            helper.webView.setVisibility(View.VISIBLE);
            if (context instanceof BrowserActivity) {
               ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
            }
         }
      }

      blank();
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      WebViewHelper helper = this.helper;
      Context context;
      try {
         // A null helper makes this read throw; the alert is then reported as handled without
         // showing a dialog.
         context = helper.context;
      } catch (Exception e) {
         return true;
      }

      // A dialog that fails cancels the alert, so the page is not left waiting.
      try {
         MessageDialog dialog = new MessageDialog(context);
         dialog.title = context.getString(R.string.au);
         dialog.htmlMessage = message;
         String confirmText = context.getString(R.string.ak);
         // Both buttons wrap the same JsResult and are told apart by the integer code, 1 for
         // confirm and 0 for cancel.
         JsResultListener confirmListener = new JsResultListener(result, 1);
         dialog.rightText = confirmText;
         dialog.rightListener = confirmListener;
         String cancelText = context.getString(R.string.ai);
         JsResultListener cancelListener = new JsResultListener(result, 0);
         dialog.leftText = cancelText;
         dialog.leftListener = cancelListener;
         dialog.show();
      } catch (Exception e) {
         result.cancel();
      }

      return true;
   }

   @Override
   public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      WebViewHelper helper = this.helper;
      // Unlike onJsAlert there is no try block, so a failure while building or showing the dialog
      // propagates to the caller. The listener codes are 3 and 2, distinct from the alert's 1 and
      // 0.
      MessageDialog dialog = new MessageDialog(helper.context);
      Context context = helper.context;
      dialog.title = context.getString(R.string.av);
      dialog.htmlMessage = message;
      String confirmText = context.getString(R.string.ak);
      JsResultListener confirmListener = new JsResultListener(result, 3);
      dialog.rightText = confirmText;
      dialog.rightListener = confirmListener;
      String cancelText = context.getString(R.string.ai);
      JsResultListener cancelListener = new JsResultListener(result, 2);
      dialog.leftText = cancelText;
      dialog.leftListener = cancelListener;
      dialog.show();
      return true;
   }

   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      // The request goes to a TaskRunner with code 11; runOnUiThread runs it at once when already
      // on the UI thread and queues it otherwise.
      TaskRunner task = new TaskRunner(this, 11, request);
      Context context = this.helper.context;
      ((Activity) context).runOnUiThread(task);
      blank();
   }

   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
      WebViewHelper helper = this.helper;
      int counter = helper.counter;
      // Three independent thresholds apply. For example, counter 96 with progress 45 animates the
      // bar from 96 to 100 and hides it, but leaves the web view untouched until progress reaches
      // 60.
      if (counter >= 95 && newProgress >= 40) {
         helper.animateProgress(counter, 100, 100);
      }

      if (newProgress >= 40 && helper.progressBar.getVisibility() == View.VISIBLE) {
         helper.progressBar.setVisibility(View.GONE);
      }

      if (newProgress >= 60 && helper.webView.getVisibility() != View.VISIBLE) {
         helper.webView.setVisibility(View.VISIBLE);
      }

      super.onProgressChanged(view, newProgress);
      blank();
   }

   @Override
   public final void onReceivedIcon(WebView view, Bitmap icon) {
      super.onReceivedIcon(view, icon);
      blank();
   }

   @Override
   public final void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      WebViewHelper helper = this.helper;
      helper.getClass();
      // The title is forwarded to the host's onUrlSubmitted; when no host is set it is dropped.
      BrowserActivity host = helper.host;
      if (host != null) {
         host.onUrlSubmitted(title);
      }

      blank();
   }

   @Override
   public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
      super.onReceivedTouchIconUrl(view, url, precomposed);
      blank();
   }

   @Override
   public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
      // The event is posted and both AppBootstrap flags are set before any checks, so this happens
      // even when custom views are disabled.
      AnalyticsEvent event = new AnalyticsEvent(332341);
      EventBus.getDefault().post(event);
      AppBootstrap.enabled = true;
      AppBootstrap.loaded = true;
      WebViewHelper helper = this.helper;
      Context context = helper.context;
      if (context instanceof BrowserActivity && !AppConfig.customViewDisabled) {
         ((BrowserActivity) context).setFullscreen(true);
      }

      if (AppConfig.customViewDisabled) {
         // When custom views are disabled the request is refused by reporting the view hidden at
         // once.
         callback.onCustomViewHidden();
      } else {
         // The web view is hidden before the duplicate check, so it is hidden on that early-return
         // path too.
         helper.webView.setVisibility(View.GONE);
         // A view that is already attached means a second request: it is refused through its
         // callback and the method returns early, skipping the menu popup.
         if (helper.customView != null) {
            callback.onCustomViewHidden();
            super.onShowCustomView(view, callback);
            blank();
            return;
         }

         // A view can have only one parent, and addView throws IllegalStateException otherwise, so
         // the view is detached first.
         if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
         }

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         helper.customView = view;
         ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(helper.customView, params);
         helper.customViewCallback = callback;
      }

      if (AppConfig.showMenuPopup) {
         // This branch casts to BrowserActivity without the instanceof check used above; the popup
         // is dropped below the view with id dm and handed to PopupHideTask.
         BrowserActivity activity = (BrowserActivity) context;
         PopupWindow menuPopup = activity.popupWindow;
         menuPopup.showAsDropDown(activity.findViewById(R.id.dm));
         new PopupHideTask(menuPopup).start();
      }

      super.onShowCustomView(view, callback);
      blank();
   }

   @Override
   public final boolean onShowFileChooser(WebView view, ValueCallback callback, WebChromeClient.FileChooserParams params) {
      WebViewHelper helper = this.helper;
      Context context = helper.context;
      ((BrowserActivity) context).fileChooserCallback = callback;
      ((BrowserActivity) context).showShareDialog();
      return true;
   }

   @Override
   public final void openFileChooser(ValueCallback callback, String acceptType, String capture) {
      WebViewHelper helper = this.helper;
      Context context = helper.context;
      ((BrowserActivity) context).uploadMessage = callback;
      ((BrowserActivity) context).showShareDialog();
      blank();
   }
}
