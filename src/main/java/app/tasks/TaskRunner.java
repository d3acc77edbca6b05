/*
 * Packs a target object, a payload object and an integer kind into one Runnable, and run()
 * switches on the kind to do one small job. The jobs cover adopting a pending browser holder,
 * storing or unregistering an activity callback, a reflective call, dispatching registry or bus
 * events, loading or opening links in BrowserActivity, answering web permission requests,
 * announcing a saved file with a confirmation dialog, and showing a toast. Each branch casts
 * target and payload to the types it expects without checking them, so whoever builds the task
 * must pair each kind with matching objects. unpackText prepares the encoded text that several
 * branches pass to StringDecoder.
 */
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.webview2.StringDecoder;
import app.webview2.BrowserActivity;

import app.browser.BrowserRegistry;
import app.web.DownloadHandler;
import app.webview.ChromeClient;
import app.webview.ChromeClient2;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertDialogParams;
import ui.ActivityHolder;
import chrome.ChromeState;
import chrome.ChromeListener;
import support.ActivityCallback;
import support.ReflectiveCaller;
import app.permission.PermissionHelper;
import items.Item;
import items.ItemAdapter;
import items.ItemHolder;
import app.ui.Toaster;
import events.BusEvent;
import events.EventBus;
import dialogs.DialogListener;
import androidx.activity.DeclinedLinkLoader;
import androidx.fragment.app.u_2;

import tczy.y71i.R;

public final class TaskRunner implements Runnable {

    /**
     * The object the task acts on. Its runtime class depends on type, so a mismatched pair fails
     * in run() with a ClassCastException.
     */
    public final Object target;
    public final Object payload;
    /**
     * Selects the branch in run(): 0 to 12 have their own cases, and any other value falls to the
     * default toast.
     */
    public final int type;

    /**
     * Argument order is target, type, payload. The constructor at the third position takes payload
     * first, so call sites must follow whichever order they use.
     */
    public TaskRunner(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
        emptyMarker();
    }

    /**
     * Fixes the kind to 6 and creates a fresh BrowserRegistry as payload. That registry is the one
     * case 6 asks for its current event.
     */
    public TaskRunner(EventBus eventBus) {
        this.type = 6;
        this.target = eventBus;
        this.payload = new BrowserRegistry(10);
        emptyMarker();
    }

    /**
     * Sets the same three fields as the first constructor, but in the order payload, target, type.
     */
    public TaskRunner(Object payload, Object target, int type) {
        this.type = type;
        this.payload = payload;
        this.target = target;
        emptyMarker();
    }

    /**
     * Returns a constant and touches no state, so calling it anywhere in this class changes no
     * result.
     */
    public static String emptyMarker() {
        return "";
    }

    // Intentionally does nothing.
    public static void track(String message, String extra) {
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only one branch runs per call. Most branches end with break; cases 4, 6 and 10 to 11 can
        // also leave by throwing or by an early break.
        switch (this.type) {
            case 0: {
                // Case 0 expects a WebChromeClientImpl as target and a BrowserHolder as payload.
                WebChromeClientImpl webChromeClientImpl = (WebChromeClientImpl) this.target;
                ChromeState state = webChromeClientImpl.state;
                // The listener is notified before the window check, so it fires even when the view
                // is detached.
                if (state != null) {
                    ChromeListener listener = state.listener;
                    if (listener != null) {
                        listener.notify(state);
                    }
                }
                View view = (View) webChromeClientImpl.view;
                // A null window token means the view is not attached to a window. The holder is
                // then not adopted, and current keeps its old value.
                if (view != null && view.getWindowToken() != null) {
                    BrowserHolder input = (BrowserHolder) this.payload;
                    boolean isReady = true;
                    if (!input.isReady()) {
                        // A holder that is not ready but has pending work is loaded and then
                        // adopted without checking isReady again. One with nothing pending is
                        // skipped.
                        if (input.pending != null) {
                            input.load(0, 0, false, false);
                        } else {
                            isReady = false;
                        }
                    }
                    if (isReady) {
                        webChromeClientImpl.current = input;
                    }
                }
                // Cleared on every path through this case, whether or not the holder was adopted.
                webChromeClientImpl.pending = null;
                emptyMarker();
                break;
            }
            case 1: {
                ((ActivityCallback) this.payload).value = this.target;
                emptyMarker();
                break;
            }
            case 2: {
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityCallback) this.target);
                emptyMarker();
                break;
            }
            case 3: {
                // A plain RuntimeException whose message has the expected prefix is passed on; other failures are logged.
                try {
                    // The primary method gets three arguments (target, false, decoded text) and
                    // the fallback gets two (target, false). Both are invoked on payload.
                    Method method = ReflectiveCaller.primaryMethod;
                    Object targetObject = this.target;
                    Object receiver = this.payload;
                    if (method != null) {
                        Object[] args = new Object[3];
                        args[0] = targetObject;
                        args[1] = Boolean.FALSE;
                        emptyMarker();
                        track("", "");
                        args[2] = StringDecoder.decodeText(unpackText(""));
                        method.invoke(receiver, args);
                    } else {
                        Method fallback = ReflectiveCaller.fallbackMethod;
                        Object[] args = {targetObject, Boolean.FALSE};
                        Looper.getMainLooper();
                        fallback.invoke(receiver, args);
                    }
                } catch (RuntimeException ex) {
                    // Only an exception whose class is exactly RuntimeException, with a non-null
                    // message that starts with the decoded prefix, is rethrown. Subclasses such as
                    // NullPointerException, and messages that don't match, leave this handler
                    // silently.
                    if (ex.getClass() == RuntimeException.class && ex.getMessage() != null) {
                        String message = ex.getMessage();
                        emptyMarker();
                        track("", "");
                        if (message.startsWith(StringDecoder.decodeText(unpackText("")))) {
                            throw ex;
                        }
                    }
                } catch (Throwable ex) {
                    // Exceptions thrown inside the invoked method arrive wrapped in
                    // InvocationTargetException, which is not a RuntimeException, so they are
                    // logged here rather than rethrown.
                    emptyMarker();
                    Collections.emptySet();
                    String tag = StringDecoder.decodeText(unpackText(""));
                    emptyMarker();
                    track("", "");
                    Log.e(tag, StringDecoder.decodeText(unpackText("")), ex);
                }
                emptyMarker();
                break;
            }
            case 4: {
                // Case 4 looks up the list under a decoded key and forwards the u_2 payload to
                // every entry through BrowserRegistry.dispatch.
                BrowserRegistry registry = (BrowserRegistry) this.target;
                u_2 payload = (u_2) this.payload;
                if (payload != null) {
                    emptyMarker();
                    track("", "");
                    String key = StringDecoder.decodeText(unpackText(""));
                    LinkedList list = (LinkedList) registry.entries.get(key);
                    boolean match = true;
                    if (list == null) {
                        // When the first read misses, the lookup is repeated under a lock on the
                        // interned key string, so threads that use the same key serialize. If the
                        // list is still absent, nothing is dispatched.
                        synchronized (key.intern()) {
                            list = (LinkedList) registry.entries.get(key);
                            if (list == null) {
                                match = false;
                            }
                        }
                    }
                    if (match) {
                        BrowserRegistry.dispatch(list, payload);
                    }
                    emptyMarker();
                    break;
                }
                emptyMarker();
                track("", "");
                // A null payload never reaches the registry and fails with
                // IllegalArgumentException instead.
                throw new IllegalArgumentException(StringDecoder.decodeText(unpackText("")));
            }
            case 5: {
                // Case 5 removes the item both from the owner's adapter and from the holder's id
                // collection.
                ItemHolder holder = (ItemHolder) this.target;
                ItemAdapter adapter = (ItemAdapter) holder.owner.adapter;
                Item event = (Item) this.payload;
                adapter.removeItem(event);
                // Boxing the id makes the call match by value. If items is a List, an int argument
                // would instead be taken as a position.
                holder.items.remove(Integer.valueOf(event.id));
                emptyMarker();
                break;
            }
            case 6: {
                // Case 6 needs a current event in the registry. Without one it throws
                // IllegalStateException instead of dispatching.
                BusEvent bus = ((BrowserRegistry) this.payload).findCurrent();
                if (bus == null) {
                    emptyMarker();
                    Resources.getSystem();
                    throw new IllegalStateException(StringDecoder.decodeText(unpackText("")));
                }
                ((EventBus) this.target).dispatch(bus);
                emptyMarker();
                break;
            }
            case 7: {
                BrowserActivity activity = (BrowserActivity) this.target;
                // Case 7 loads the payload string as a URL in the target BrowserActivity.
                activity.loadUrl((String) this.payload);
                emptyMarker();
                break;
            }
            case 8: {
                ActivityHolder holder = (ActivityHolder) this.target;
                BrowserActivity activity = (BrowserActivity) holder.activity;
                // Case 8 tries openLink first. Only when it returns false is a DeclinedLinkLoader
                // of kind 10, holding this task, posted to the activity's handler.
                if (!activity.openLink(activity.activityRef, (String) this.payload)) {
                    activity.handler.post(new DeclinedLinkLoader(10, this));
                }
                emptyMarker();
                break;
            }
            case 9: {
                DownloadHandler dl = (DownloadHandler) this.target;
                BrowserActivity host = dl.host;
                // Case 9 does the same as case 8 but goes through the DownloadHandler's host
                // activity and posts kind 11.
                if (!host.openLink(host.activityRef, (String) this.payload)) {
                    dl.host.handler.post(new DeclinedLinkLoader(11, this));
                }
                emptyMarker();
                break;
            }
            case 10: {
                ChromeClient client = (ChromeClient) this.target;
                PermissionRequest request = (PermissionRequest) this.payload;
                // Case 10 maps the WebView request's resource strings to one Android permission.
                // The loop overwrites permission, so the last matching check over the last
                // matching resource wins.
                String[] resources = request.getResources();
                int count = resources.length;
                emptyMarker();
                track("", "");
                String permission = "";
                for (int i = 0; i < count; i++) {
                    String resource = resources[i];
                    emptyMarker();
                    track("", "");
                    if (!resource.contains(StringDecoder.decodeText(unpackText("")))) {
                        emptyMarker();
                        if (resource.contains(StringDecoder.decodeText(unpackText("")))) {
                            emptyMarker();
                            VelocityTracker.obtain();
                            permission = StringDecoder.decodeText(unpackText(""));
                        }
                    } else {
                        emptyMarker();
                        VelocityTracker.obtain();
                        permission = StringDecoder.decodeText(unpackText(""));
                    }
                    emptyMarker();
                    System.nanoTime();
                    // This second pair of checks runs after the first for the same resource. A
                    // match here replaces whatever the first pair chose.
                    if (!resource.contains(StringDecoder.decodeText(unpackText("")))) {
                        emptyMarker();
                        System.currentTimeMillis();
                        if (!resource.contains(StringDecoder.decodeText(unpackText("")))) {
                            continue;
                        }
                    }
                    emptyMarker();
                    Runtime.getRuntime();
                    permission = StringDecoder.decodeText(unpackText(""));
                }
                // If no resource matched, permission keeps its initial value, and the request is
                // granted below with no runtime check.
                if (!"".equals(permission)) {
                    Context context = client.holder.context;
                    String[] permissions = new String[]{permission};
                    // A null context skips the check and falls through to grant.
                    if (context != null) {
                        boolean isPermissionGranted;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missingPermission = false;
                            for (String p : permissions) {
                                if (PermissionHelper.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                                    missingPermission = true;
                                    break;
                                }
                            }
                            if (missingPermission) {
                                // The context must be an Activity here, or the cast throws. Asking
                                // the user does not wait for an answer; the request is treated as
                                // not granted.
                                PermissionHelper.requestPermissions((Activity) context, permissions);
                                isPermissionGranted = false;
                            } else {
                                isPermissionGranted = true;
                            }
                        } else {
                            isPermissionGranted = true;
                        }
                        if (!isPermissionGranted) {
                            Context permissionContext = client.holder.context;
                            emptyMarker();
                            track("", "");
                            Toaster.show(permissionContext, StringDecoder.decodeText(unpackText("")));
                            // Deny followed by break leaves the switch, so the grant below is
                            // skipped for this request.
                            request.deny();
                            break;
                        }
                    }
                }
                // Grants every resource the page asked for, not only the one that was mapped to a
                // permission.
                request.grant(request.getResources());
                emptyMarker();
                break;
            }
            case 11: {
                // Case 11 repeats case 10 for ChromeClient2's PermissionRequest type, reading the
                // context from client.helper instead of client.holder.
                ChromeClient2 client = (ChromeClient2) this.target;
                com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.payload;
                String[] resources = request.getResources();
                int count = resources.length;
                emptyMarker();
                TimeUnit.values();
                String permission = "";
                for (int i = 0; i < count; i++) {
                    String resource = resources[i];
                    emptyMarker();
                    System.currentTimeMillis();
                    if (!resource.contains(StringDecoder.decodeText(unpackText("")))) {
                        emptyMarker();
                        System.nanoTime();
                        if (resource.contains(StringDecoder.decodeText(unpackText("")))) {
                            emptyMarker();
                            Runtime.getRuntime();
                            permission = StringDecoder.decodeText(unpackText(""));
                        }
                    } else {
                        emptyMarker();
                        Runtime.getRuntime();
                        permission = StringDecoder.decodeText(unpackText(""));
                    }
                    emptyMarker();
                    track("", "");
                    if (!resource.contains(StringDecoder.decodeText(unpackText("")))) {
                        emptyMarker();
                        Collections.emptySet();
                        if (!resource.contains(StringDecoder.decodeText(unpackText("")))) {
                            continue;
                        }
                    }
                    emptyMarker();
                    Parcel.obtain();
                    permission = StringDecoder.decodeText(unpackText(""));
                }
                if (!"".equals(permission)) {
                    Context context = client.helper.context;
                    String[] permissions = new String[]{permission};
                    if (context != null) {
                        boolean isPermissionGranted;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missingPermission = false;
                            for (String p : permissions) {
                                if (PermissionHelper.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                                    missingPermission = true;
                                    break;
                                }
                            }
                            if (missingPermission) {
                                PermissionHelper.requestPermissions((Activity) context, permissions);
                                isPermissionGranted = false;
                            } else {
                                isPermissionGranted = true;
                            }
                        } else {
                            isPermissionGranted = true;
                        }
                        if (!isPermissionGranted) {
                            Context permissionContext = client.helper.context;
                            emptyMarker();
                            Thread.currentThread();
                            Toaster.show(permissionContext, StringDecoder.decodeText(unpackText("")));
                            request.deny();
                            break;
                        }
                    }
                }
                request.grant(request.getResources());
                emptyMarker();
                break;
            }
            case 12: {
                Context context = (Context) this.payload;
                File file = (File) this.target;
                // Case 12 broadcasts an intent carrying the file's URI, then asks the user about
                // the file in a dialog.
                Uri fileUri = Uri.fromFile(file);
                emptyMarker();
                context.sendBroadcast(new Intent(StringDecoder.decodeText(unpackText("")), fileUri));
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                AlertDialogParams params = builder.params;
                params.title = params.context.getText(R.string.file_dialog_title);
                // Formatting a File uses its toString, so the message shows the file's path.
                String message = String.format(context.getString(R.string.file_dialog_message), file);
                params.message = message;
                // The two DialogListener objects wrap this task with codes 1 (positive) and 0
                // (negative), so the listener can reach the file and context through target and
                // payload.
                DialogListener positiveListener = new DialogListener(this, 1);
                params.positiveButtonText = params.context.getText(R.string.file_dialog_positive);
                params.positiveButtonListener = positiveListener;
                builder.setNegativeButton(new DialogListener(this, 0));
                Dialog dialog = builder.create();
                // A non-cancelable dialog cannot be dismissed by Back or an outside touch, so the
                // user must press one of the two buttons.
                dialog.setCancelable(false);
                dialog.show();
                emptyMarker();
                break;
            }
            default: {
                // Every kind outside 0 to 12 shows target as a long toast in the payload context,
                // so target must be a String and payload a Context.
                Toast.makeText((Context) this.payload, (String) this.target, Toast.LENGTH_LONG).show();
                emptyMarker();
                break;
            }
        }
    }

    /**
     * Base64-decodes the input, takes element 1 of the split text, and turns each backslash-quote
     * into a plain quote before the remaining replacements.
     */
    public static String unpackText(String obfuscatedText) {
        String field;
        try {
            // new String uses the platform default charset to turn the decoded bytes into text.
            String base64EncodedText = new String(Base64.decode(obfuscatedText, Base64.DEFAULT));
            emptyMarker();
            track("", "");
            String[] result = base64EncodedText.split("");
            Collections.emptyList();
            field = result[1];
        } catch (Exception e) {
            emptyMarker();
            return obfuscatedText;
        }
        Locale.getDefault();
        emptyMarker();
        track("\\'", "\\'");
        emptyMarker();
        SystemClock.uptimeMillis();
        String unescaped = field.replace("\\'", "'");
        emptyMarker();
        Executors.defaultThreadFactory();
        emptyMarker();
        ViewConfiguration.getLongPressTimeout();
        String withNewlines = unescaped.replace("", "\n");
        Thread.yield();
        emptyMarker();
        track("", "");
        emptyMarker();
        Looper.getMainLooper();
        String resultStr = withNewlines.replace("", "");
        emptyMarker();
        return resultStr;
    }
}
