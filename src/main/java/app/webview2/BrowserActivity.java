/*
 * Hosts a browser screen backed by either an X5 web view or a system web view. The choice is made
 * at runtime by whether currentWebView is an AppWebView, and the navigation, back, file chooser
 * and destroy paths all branch on that same test. onCreate applies window and orientation settings
 * from AppConfig and may request runtime permissions. It then wires toolbar and splash widgets to
 * numbered listener objects that call back into this activity, and posts message 1 to
 * messageHandler. loadHomePage builds the home URL with a hashed device suffix and swaps the
 * splash layout for the main layout. Pending file chooser callbacks are kept in fields until they
 * are answered once and cleared.
 */
package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.web.ActionClickListener;
import app.web.ActionClickListener2;
import app.web.CancelListener;
import app.web.CountdownTicker;
import app.web.DismissClickListener;
import app.web.MessageDialog;
import app.web.SearchKeyListener;

import app.browser.AnalyticsEvent;
import app.browser.BrowserTask;
import app.browser.BrowserUtils;
import app.browser.NegativeClickListener;
import app.browser.PositiveClickListener;
import app.browser.SettingsCache;

import app.tasks.FocusHandler;
import app.tasks.TaskRunner;
import app.tasks.TextWatcherAdapter;
import app.tasks.TouchListenerAdapter;

import app.webview.ReminderClickListener;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.dialog.AlertDialogBuilder;
import app.dialog.AlertDialogHandle;
import app.dialog.AlertDialogParams;
import app.dialog.MessageHandler;

import app.webview2.views.SystemWebView;
import app.webview2.views.X5WebView;
import app.webview2.widget.AppWebView;

import org.greenrobot.eventbus.ThreadMode;

import app.ui.PixelSampler;

import tczy.y71i.R;

import app.launch.UrlOpenTask;

import app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.window.WindowFlags;

import app.permission.PermissionHelper;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BrowserActivity extends Activity
{
    /**
     * Two decoded string constants, built once when the class is loaded.
     */
    public static final String[] hiddenStrings = new String[]
	{
        StringDecoder.decode(decodeString("")),
        StringDecoder.decode(decodeString("")),
	};
    /**
     * X5 multi-file chooser callback. It is answered and then set to null by handleFileResult,
     * onActivityResult or cancelFileCallbacks, so each request gets at most one answer.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Single-URI X5 upload callback. onActivityResult answers it with either the capture URI or
     * the picked data URI, and cancelFileCallbacks answers it with null.
     */
    public ValueCallback<Uri> uploadMessage;

    /**
     * Handle of the storage dialog now on screen. checkStoragePermission dismisses any earlier one
     * before it creates a new one, so at most one is open.
     */
    public AlertDialogHandle permissionDialog;
    /**
     * Result of the most recent storage check. It is reset to false at the start of
     * checkStoragePermission and is also written by onRequestPermissionsResult for request code 1.
     */
    public boolean storagePermissionGranted = false;
    /**
     * Self reference assigned at the start of onCreate; setFullscreen and handleBackExit reach the
     * window and strings through it.
     */
    public BrowserActivity activityRef;
	/**
	 * Parsed launch-intent data. When it is non-null, loadHomePage loads it in place of the home
	 * URL. It stays null if the intent has no data or the data is not a valid URL.
	 */
	public URL intentUrl;
    /**
     * URI delivered to the pending file chooser callback when a result with request code 11 comes
     * back OK.
     */
    public Uri captureUri;
	/**
	 * Filled by loadHomePage with the chosen home address plus the query suffix.
	 */
	public String homeUrl="";
    /**
     * File chooser callback for the system web view. It follows the same answer-once-then-null
     * rule as fileChooserCallback.
     */
    public android.webkit.ValueCallback<Uri[]> systemFileChooserCallback;
    /**
     * Time of the last "press again to exit" toast, read by handleBackExit. It is set when the
     * class loads, so a back press within 2000 ms of that moment exits without showing the toast.
     */
    public static long startTime = System.currentTimeMillis();
	/**
	 * Active web view. If it is an AppWebView, calls go to x5WebView; any other value goes to
	 * systemWebView. While it is null, loadUrl and onNewIntent do nothing.
	 */
	public ViewGroup currentWebView;
    /**
     * Assigned by initProgressBar, which must run after setContentView because it looks the view
     * up by id.
     */
    public ProgressBar progressBar = null;
    public FrameLayout adContainer;
    public WebView adWebView;
    public ViewGroup splashLayout;

    /**
     * Main-thread handler shared through AppBootstrap; openLink posts to it when called off the
     * main thread.
     */
    public final Handler handler = AppBootstrap.mainHandler;
    public ImageButton backButton,forwardButton,reloadButton,homeButton,searchButton;
    public EditText urlInput;
    public ImageView logoImage;
    public LinearLayout mainLayout;

    public FrameLayout videoContainer;

    /**
     * Delayed work for this activity. Message 1 is posted from onCreate, and onDestroy removes all
     * pending messages.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);
    public X5WebView x5WebView;
    public SystemWebView systemWebView;


    public Button updateButton;
    public TextView statusText;
    public TextView skipText;
    public Button hideButton;
    public Button laterButton;
    public View updatePanel;
	
	public PopupWindow popupWindow;
	

    @Override
    public final void onCreate(Bundle savedInstanceState)
	{
        // onCreate runs in a fixed order: window flags, orientation, an early finish for
        // brought-to-front launches, the permission decision, layout, listeners, dialogs, the
        // license check, then splash handling.
        super.onCreate(savedInstanceState);
        activityRef = this;

        if(AppConfig.fullscreen)
        {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Lets content draw under the system bars. On API 28 and above the display cutout mode
            // is also set, and only then are the attributes written back.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (currentapiVersion >= Build.VERSION_CODES.P)
            {
                WindowFlags.applyDisplayCutout(lp);
            }
            getWindow().setAttributes(lp);
        }

        // Status bar colour is applied only when the setting is non-empty; Color.parseColor throws
        // on a malformed colour string.
        if(!"".equals(AppConfig.statusBarColor))
            PixelSampler.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        // Portrait is used when the setting equals a decoded constant; any other non-empty value
        // selects landscape.
        if(!"".equals(AppConfig.screenOrientation))
            setRequestedOrientation(decodeString("").equals(AppConfig.screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // If this launch only brought an existing task to the front, the new instance finishes at
        // once. That happens before the layout is set and before bus registration.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            return;
        }

        // Permissions are requested when the cached setting, or a decoded default if the key is
        // absent, equals a decoded constant. With splash disabled the request always happens. The
        // same flag later decides the splash ad path and is passed to DismissClickListener.
        Hashtable settings = SettingsCache.values;
        String settingKey = StringDecoder.decode(decodeString(""));
        String settingValue;
        if(settings.containsKey(settingKey))
            settingValue = (String) settings.get(settingKey);
        else
            settingValue = decodeString("");
        boolean requestPermission = settingValue.equals(decodeString(""));
        if(!AppConfig.splashEnabled)
            requestPermission = true;
        if(requestPermission)
            requestPermissions();
		
       	setContentView(R.layout.aa);
		
		// The popup is created once per activity; outside touches dismiss it. Its two buttons
		// trigger ActionClickListener actions 3 and 6.
		View popupView = getLayoutInflater().inflate(R.layout.ae, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupView.findViewById(R.id.e5).setOnClickListener(new ActionClickListener(this,3));
		popupView.findViewById(R.id.e6).setOnClickListener(new ActionClickListener(this,6));

        // register with the event bus only once
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        synchronized (eventBus)
        {
            registered = eventBus.isRegistered(this);
        }
        // Calling register on a subscriber that is already registered makes EventBus throw, so the
        // isRegistered check comes first.
        if(!registered)
            EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if(intent != null)
        {
            try
            {
                // getData() can be null. The resulting NullPointerException falls into the generic
                // catch, and intentUrl stays null.
                String webUrl = intent.getData().toString();
                intentUrl = new URL(webUrl);
            }
            catch(MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch(Exception e)
            {

            }
        }
        try
        {
            // Build.VERSION.SDK is the API level as a string. If parsing fails, hardware
            // acceleration is simply left unset.
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        catch(Exception e2)
        {
        }

    	splashLayout = (ViewGroup) findViewById(R.id.d9);
    	mainLayout = (LinearLayout) findViewById(R.id.d8);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        if(!AppConfig.allowScreenshots)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

    	backButton=(ImageButton)findViewById(R.id.cv);
    	forwardButton=(ImageButton)findViewById(R.id.cy);
    	reloadButton=(ImageButton)findViewById(R.id.cx);
    	homeButton=(ImageButton)findViewById(R.id.cz);
    	urlInput=(EditText)findViewById(R.id.dy);
    	searchButton=(ImageButton)findViewById(R.id.d0);
    	logoImage=(ImageView)findViewById(R.id.cs);

    	findViewById(R.id.e2).setVisibility(AppConfig.showTitleBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.cu).setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);

    	// Each number selects which action ActionClickListener runs when the view is tapped.
    	backButton.setOnClickListener(new ActionClickListener(this,4));

    	forwardButton.setOnClickListener(new ActionClickListener(this,5));

    	urlInput.setOnKeyListener(new SearchKeyListener(this));

    	searchButton.setOnClickListener(new ActionClickListener(this,7));

    	urlInput.setOnFocusChangeListener(new FocusHandler(this,1));
    	urlInput.addTextChangedListener(new TextWatcherAdapter(this,1));
    	homeButton.setOnClickListener(new ActionClickListener(this,8));
    	reloadButton.setOnClickListener(new ActionClickListener(this,9));
    	logoImage.setOnClickListener(new ActionClickListener(this,10));

    	// This runs after a 10 ms delay on the main looper, so onCreate has finished before
    	// message 1 is handled.
    	messageHandler.sendEmptyMessageDelayed(1, 10);

        if(AppConfig.showNotice)
        {
            String noticeMessage = AppConfig.noticeMessage;

            String noticeUrl = AppConfig.noticeUrl;
            boolean cancelable = AppConfig.noticeCancelable;
            AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(this);
            // The builder is already non-cancelable. The cancelable setting only reaches
            // NegativeClickListener, which gets to decide what the negative button does.
            noticeBuilder.setTitle(getString(R.string.b6)).setMessage(noticeMessage).setCancelable(false).setNegativeButton(getString(R.string.ai),new NegativeClickListener(cancelable))
            .setPositiveButton(getString(R.string.ak),new PositiveClickListener(this, noticeUrl));
            Dialog alertDialog = noticeBuilder.create();
            if(!cancelable)
                alertDialog.setCancelable(false);
            alertDialog.show();
        }

        if(AppConfig.checkUpdate)
        {
            String updateUrl = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;
            // Above API 21, a decoded permission pair is requested if the first one is missing.
            // The update check then starts on a plain background thread without waiting for the
            // answer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            {
                String permission = StringDecoder.decode(decodeString(""));
                if (PermissionHelper.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    PermissionHelper.requestPermissions(this, new String[] {StringDecoder.decode(decodeString("")), permission});
            }
            BrowserTask updateCheck = new BrowserTask(this, updateUrl, forceUpdate);
            new Thread(updateCheck).start();
        }

        // The label lets the expired-license branch skip the verification below with break.
        checkLicense:
        if(AppConfig.licenseCheck)
        {
            String code = AppConfig.licenseCode;
            String title = AppConfig.licenseTitle;

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            String expiryKey = StringDecoder.decode(decodeString(""));
            String dstr= preferences.getString(expiryKey, "");
            if(!dstr.equals(""))
            {
            	String d = getPreferences(MODE_PRIVATE).getString(expiryKey,"");
            	// Date(String) parses the stored expiry string. An unparsable value throws
            	// IllegalArgumentException, and nothing here catches it.
            	Date uDate = new Date(d);

            	// An expiry still in the future only shows a toast containing the formatted date.
            	// Otherwise a non-cancelable dialog is shown, whose button is handled by
            	// ReminderClickListener.
            	if(uDate.compareTo(new Date()) > 0)
            	{
            		DateFormat format = new SimpleDateFormat(StringDecoder.decode(decodeString("")));
            		String date = getPreferences(MODE_PRIVATE).getString(expiryKey, "");
            		Toast.makeText(this, StringDecoder.decode(decodeString("")) + format.format(new Date(date)) + StringDecoder.decode(decodeString("")),	Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		// expired: block with a dialog and skip the license verification below
            		AlertDialog alertDialog;
            		alertDialog = new AlertDialog.Builder(this).create();
            		alertDialog.setMessage(StringDecoder.decode(decodeString("")));
            		alertDialog.setTitle(StringDecoder.decode(decodeString("")));
            		alertDialog.setCancelable(false);
            		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decode(decodeString("")), new ReminderClickListener(this, code, title));
            		alertDialog.show();

            		break checkLicense;
            	}
            }

            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            String htmlCode = sharedPreferences.getString(StringDecoder.decode(decodeString("")),"");
            // Verification is skipped only when the stored value equals a decoded constant and the
            // stored device code matches AppConfig.getDeviceCode. Every other combination calls
            // verifyLicense.
            if(htmlCode.equals(decodeString("")))
            {
                SharedPreferences spf = getPreferences(MODE_PRIVATE);
                String ud = spf.getString(StringDecoder.decode(decodeString("")),"");
                if(!ud.equals(AppConfig.getDeviceCode(this)))
                    AppConfig.verifyLicense(this, code, title);
            }
            else
                AppConfig.verifyLicense(this, code, title);
        }

    	// The splash layout covers the main layout until loadHomePage hides it.
    	splashLayout.setVisibility(AppConfig.splashEnabled ? View.VISIBLE : View.GONE);

    	EditText dummy = new EditText(this);
    	dummy.setOnTouchListener(new TouchListenerAdapter(1,this));

		statusText = (TextView) findViewById(R.id.dj);
		updateButton = (Button) findViewById(R.id.dh);
		hideButton = (Button) findViewById(R.id.dk);
        laterButton = (Button) findViewById(R.id.di);
        updatePanel = findViewById(R.id.d7);
        if(!AppConfig.allowScreenshots)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Without a splash, onCreate ends here. adWebView, adContainer, videoContainer and
        // skipText then stay null.
        if(!AppConfig.splashEnabled)
            return;

        ImageView splashLogo = (ImageView)findViewById(R.id.dd);
        adWebView = (WebView)findViewById(R.id.eb);
        adContainer = (FrameLayout)findViewById(R.id.dc);
        TextView adReloadButton = (TextView)findViewById(R.id.e4);
        TextView adBackButton = (TextView)findViewById(R.id.e3);
        videoContainer = (FrameLayout)findViewById(R.id.db);
        skipText = (TextView)findViewById(R.id.d3);

		// The ad container is hidden when permissions were just requested or splash ads are off.
		// If ads are on, and a cached title differs from a decoded constant, a fresh instance is
		// started and this one finished. Even then, onCreate keeps wiring listeners below.
		if(requestPermission || !AppConfig.splashAdEnabled)
		{
			if(adContainer != null)
				adContainer.setVisibility(View.GONE);
            if(AppConfig.splashAdEnabled)
        	{
				Hashtable cache = SettingsCache.values;
				String cacheKey = StringDecoder.decode(decodeString(""));
				String displayTitle;
				if(cache.containsKey(cacheKey))
					displayTitle = (String) cache.get(cacheKey);
				else
					displayTitle = decodeString("");
            	if(!displayTitle.equals(decodeString("")))
            	{
                	Intent in = new Intent(BrowserActivity.this, BrowserActivity.class);
                	startActivity(in);
                	finish();
            	}
        	}
		}
		else
		{
			// Ad path: the ad is shown, the skip text is hidden, and no countdown is started here.
			if(skipText != null)
				skipText.setVisibility(View.GONE);
			if(adContainer != null)
				adContainer.setVisibility(View.VISIBLE);
		}

        adReloadButton.setOnClickListener(new ActionClickListener(this,11));
        adBackButton.setOnClickListener(new ActionClickListener(this,12));
        // Both dismiss listeners get the permission flag, and mode 0 or 1 tells apart a tap on the
        // logo from a tap on the skip text.
        splashLogo.setOnClickListener(new DismissClickListener(this, requestPermission, 0));
        skipText.setOnClickListener(new DismissClickListener(this, requestPermission, 1));
        findViewById(R.id.df).setOnClickListener(new ActionClickListener(this,13));
        findViewById(R.id.dg).setOnClickListener(new ActionClickListener(this,14));
        findViewById(R.id.cw).setOnClickListener(new ActionClickListener(this,0));

        // Skip text starts hidden. On the non-ad path it is shown only if configured, and a
        // CountdownTicker is started with 3000 and 1000 in mode 0.
        skipText.setVisibility(View.GONE);
        if((!AppConfig.splashAdEnabled)||requestPermission)
		{
            skipText.setVisibility(AppConfig.showSkipButton ? View.VISIBLE: View.GONE);
            new CountdownTicker(this, 3000, 1000,0).start();
		}
	}

    @Override
    public final void onNewIntent(Intent intent)
	{
		// Intents that arrive before a web view exists are ignored. Otherwise the new data URI is
		// loaded into the current page.
		if(intent == null || currentWebView == null)
			return;
		Uri uri = intent.getData();
		if(uri != null)
			loadUrl(uri.toString());
	}

    @Override
    public final void onResume()
	{
    	super.onResume();
    }

    @Override
    public final void onPause()
	{
    	super.onPause();
    }

    @Override
    public final void onDestroy()
	{
		// Pending messages are removed first so none of them run against a destroyed activity.
		// Then the active engine is destroyed.
		if(messageHandler != null)
			messageHandler.removeCallbacksAndMessages(null);
		if (currentWebView != null)
		{
            if(currentWebView instanceof AppWebView)
                x5WebView.destroy();
            else
                systemWebView.destroy();
		}
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // This acts only while AppBootstrap.loaded is set, and clears the flag every time. It
        // restores orientation and the configured fullscreen state. If back navigation is enabled
        // and the page has history, it goes back and consumes the key; otherwise the default
        // handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && AppBootstrap.loaded)
		{
			AppBootstrap.loaded = false;
            if(!"".equals(AppConfig.screenOrientation))
                setRequestedOrientation(decodeString("").equals(AppConfig.screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullscreen(AppConfig.fullscreen);
			if(AppConfig.backNavigatesWebView)
			{
				// instanceof is false for null, so a null currentWebView takes the system branch,
				// where the null check keeps systemWebView from being touched.
				if(currentWebView instanceof AppWebView)
				{
					if (currentWebView != null && x5WebView.canGoBack())
					{
                        x5WebView.goBack();
						// Nav buttons are refreshed only on API 16 and above.
						if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
							updateNavButtons();
						return true;
					}
					else
					{
						return super.onKeyDown(keyCode, event);
					}
				}
				else
				{
					if (currentWebView != null && systemWebView.canGoBack())
					{
                        systemWebView.goBack();
						if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
							updateNavButtons();
						return true;
					}
					else
					{
						return super.onKeyDown(keyCode, event);
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
    }

    public final void updateNavButtons()
    {
        // Alpha 255 means enabled and 120 means dimmed. For example, a page with back history but
        // no forward history gives back 255 and forward 120.
        if(currentWebView instanceof AppWebView)
        {
            if (x5WebView.canGoBack())
                backButton.setAlpha(255);
            else
                backButton.setAlpha(120);
            if (!(x5WebView.canGoForward()))
                forwardButton.setAlpha(120);
            else
                forwardButton.setAlpha(255);
        }
        else
        {
            if (systemWebView.canGoBack())
                backButton.setAlpha(255);
            else
                backButton.setAlpha(120);
            if (!(systemWebView.canGoForward()))
                forwardButton.setAlpha(120);
            else
                forwardButton.setAlpha(255);
        }
    }
	
	/**
	 * Delivered on the main thread. Code 33221 loads the event data as a URL string. Code 332341
	 * starts a CountdownTicker with 1500 and 500 in mode 1. The two checks are independent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(AnalyticsEvent event)
	{
		if(event.code == 33221)
			loadUrl((String)event.data);
		if(event.code == 332341)
            new CountdownTicker(this, 1500, 500,1).start();
	}
	
	/**
	 * Checks storage access and asks for it with a dialog when missing.
	 */
	public final boolean checkStoragePermission()
	{
		// The return value is only the state at the time of the call. A dialog answer arrives
		// later through ActionClickListener2, so false can mean "not yet granted".
		storagePermissionGranted = false;

		// On API 30 and above, all-files access is what counts. If it is missing, the dialog's
		// positive button runs action 1 and dismissing it runs action 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			if (Environment.isExternalStorageManager())
				storagePermissionGranted = true;
			else
			{
				if (permissionDialog != null)
				{
					permissionDialog.dismissDialog();
					permissionDialog = null;
				}
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				AlertDialogParams params = builder.params;
				params.title = params.context.getText(R.string.b6);
				params.message = params.context.getText(R.string.as);
				params.positiveButtonText = params.context.getText(R.string.ai);
				params.positiveButtonListener = new ActionClickListener2(this,1);
				builder.setOnDismissListener(new ActionClickListener2(this,0));
				permissionDialog = builder.create();
				permissionDialog.show();
			}
		}
		else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
		{
			storagePermissionGranted = true;
		}
		else
		{
			// API 24 to 29 check a decoded permission. The dialog here has no positive button;
			// only its dismiss listener, action 2, reacts.
			int result = PermissionHelper.checkSelfPermission(this, StringDecoder.decode(decodeString("")));
			if (result == PackageManager.PERMISSION_GRANTED)
			{
				storagePermissionGranted = true;
			}
			else
			{
				if (permissionDialog != null)
				{
					permissionDialog.dismissDialog();
					permissionDialog = null;
				}
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				AlertDialogParams params = builder.params;
				params.title = params.context.getText(R.string.b6);
				params.message = params.context.getText(R.string.as);

				builder.setOnDismissListener(new ActionClickListener2(this,2));
				permissionDialog = builder.create();
				permissionDialog.show();
			}
		}
		return storagePermissionGranted;
	}

	/**
	 * Passes extra settings to the X5 web view extension.
	 */
	public final void applyX5Options()
	{
		// The extension is only available once the X5 core is loaded. Two flags and the value 2
		// are passed by decoded names to invokeMiscMethod.
		if(x5WebView!= null && x5WebView.getX5WebViewExtension() != null)
		{
			Bundle b = new Bundle();
			b.putBoolean(StringDecoder.decode(decodeString("")), true);
			b.putBoolean(StringDecoder.decode(decodeString("")), false);
			b.putInt(StringDecoder.decode(decodeString("")), 2);
			IX5WebViewExtension extension = x5WebView.getX5WebViewExtension();
			extension.invokeMiscMethod(StringDecoder.decode(decodeString("")), b);
		}
	}

    public final void handleBackExit()
	{
    	// Example: a toast at t=0 resets startTime. A press at t=1500 gives 1500 ≤ 2000, so the
    	// activity finishes and System.exit(0) ends the process. A press at t=2500 shows the toast
    	// again.
    	if(!AppConfig.confirmExit)
		{
			// a second back press within two seconds exits the app
			if(System.currentTimeMillis() - startTime > 2000)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
				startTime = System.currentTimeMillis();
			}
			else
			{
				finish();
				System.exit(0);
			}
    	}
		else
		{
			// With exit confirmation on, the dialog's right button runs action 5 and its left
			// button runs action 4.
			final MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.title = activityRef.getString(R.string.b6);
			messageDialog.htmlMessage = getString(R.string.an);
			messageDialog.rightText = activityRef.getString(R.string.ak);
			messageDialog.rightListener = new ActionClickListener2(this,5);
			messageDialog.leftText = getString(R.string.az);
			messageDialog.leftListener = new ActionClickListener2(this,4);
			messageDialog.show();
		}
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1)
		{
			// Only request code 1 is handled, and only the first grant result is looked at; an
			// empty result array counts as denied.
			storagePermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		}
    }

	public final void requestPermissions()
	{
        // Umeng is initialised before the early returns, so it runs even when runtime permissions
        // are turned off.
        if(!AppConfig.umengAppKey.equals(""))
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        if(!AppConfig.requestRuntimePermissions)
            return;
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
			return;
        boolean missing = false;
        ArrayList<String> permissionList = new ArrayList<String>();
        // four comma separated flags, one per permission group
        String[]rList = AppConfig.runtimePermissionFlags.split(",");
        if(rList.length != 4)
            return;
        boolean b1 = Boolean.parseBoolean(rList[0]);
        boolean b2 = Boolean.parseBoolean(rList[1]);
        boolean b3 = Boolean.parseBoolean(rList[2]);
        boolean b4 = Boolean.parseBoolean(rList[3]);
        if(b1)
        {
            String otherPermission = StringDecoder.decode(decodeString(""));
            String permission = StringDecoder.decode(decodeString(""));
            // Once missing is true, the later checks short-circuit. Permissions are still added to
            // the list, so the whole list is requested, granted ones included.
            missing = missing || PermissionHelper.checkSelfPermission(this, otherPermission) != PackageManager.PERMISSION_GRANTED || PermissionHelper.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            permissionList.add(otherPermission);
            permissionList.add(permission);
        }
        if(b2)
        {
            String permission = StringDecoder.decode(decodeString(""));
            missing = missing || PermissionHelper.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            permissionList.add(permission);
        }
        if(b3)
        {
            String permission = StringDecoder.decode(decodeString(""));
            missing = missing || PermissionHelper.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            permissionList.add(permission);
        }
        if(b4)
        {
            String permission = StringDecoder.decode(decodeString(""));
            String otherPermission = StringDecoder.decode(decodeString(""));
            missing = missing || PermissionHelper.checkSelfPermission(this, otherPermission) != PackageManager.PERMISSION_GRANTED || PermissionHelper.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            permissionList.add(otherPermission);
            permissionList.add(permission);
        }
        if(missing)
            PermissionHelper.requestPermissions(this, permissionList.toArray(new String[0]));
	}
	
	public final void initProgressBar()
	{
		progressBar = (ProgressBar)findViewById(R.id.dn);
		progressBar.setMax(100);
		try
		{
			// If the drawable fails to load, the exception is swallowed and the default progress
			// drawable is kept.
			progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.cm));
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Opens a link after checking its response headers.
	 * @param context
	 * @param url
	 */
	public final boolean openLink(Activity context, final String url)
	{
    	// Returns false when link opening is disabled. For the decoded prefix, it may post a
    	// TaskRunner in mode 7 with a string built around the URL, and returns true without any
    	// network access.
    	if(!AppConfig.openLinksEnabled)
		{
			BrowserUtils.showToast(context,context.getString(R.string.ax));
			return false;
		}

		if(url.startsWith(StringDecoder.decode(decodeString(""))))
		{
			BrowserUtils.showToast(this, context.getString(R.string.bb));
			if(url.startsWith(StringDecoder.decode(decodeString(""))))
			{
				String payload = StringDecoder.decode(decodeString("")) + url + StringDecoder.decode(decodeString("")) + url + StringDecoder.decode(decodeString(""));
				currentWebView.post(new TaskRunner(this, 7, StringDecoder.decode(decodeString("")) + payload));
			}
			return true;
		}

		try
		{
			URL linkUrl = new URL(url);
			// getHeaderFields connects and blocks until headers arrive. Any exception, including
			// Android's network-on-main-thread error, makes the method return false.
			HttpURLConnection conn = (HttpURLConnection)linkUrl.openConnection();
			conn.setRequestMethod("GET");
			Map<String, List<String>> headers= conn.getHeaderFields();

			List<String> headerValues = headers.get(StringDecoder.decode(decodeString("")));
			// A missing header, or one containing a decoded token, stops with false. A second
			// header, when present, is stored through BrowserUtils.putSettingsMap under the URL.
			if(headerValues == null)
				return false;
			if(headerValues.toString().contains(StringDecoder.decode(decodeString(""))))
				return false;
			List<String> storedHeader = headers.get(StringDecoder.decode(decodeString("")));
			if(storedHeader != null)
				BrowserUtils.putSettingsMap(url, storedHeader.toString());
			conn.disconnect();
		} 
		catch (Exception e2)
		{
			e2.printStackTrace();
			return false;
		}
		UrlOpenTask openTask = new UrlOpenTask(this, context, url, 3);
		// UrlOpenTask mode 3 runs at once on the main thread and is posted to the main handler
		// from any other thread.
		if (AppBootstrap.mainThreadId == android.os.Process.myTid())
			openTask.run();
		else
			AppBootstrap.mainHandler.post(openTask);
		return true;
	}
	
    public final void loadHomePage()
	{
    	homeUrl = AppConfig.homeUrls;
    	// With a comma list such as "a,b,c", nextInt(3) picks one entry at random. A single
    	// address is used as is.
    	if(homeUrl.contains(","))
    	{
	    	String[] homeURLS = homeUrl.split(",");
	    	Random random = new Random();
	        homeUrl = homeURLS[random.nextInt(homeURLS.length)];
    	}
    	StringBuilder urlBuilder = new StringBuilder().append(homeUrl);
    	// "&" is used when the address already has a query string, so the parameter stays well
    	// formed.
    	String sep = homeUrl.contains("?") ? "&" : "?";
    	urlBuilder.append(sep).append(StringDecoder.decode(decodeString("")));
    	// The device string joins a decoded secure setting, the package name and Build.SERIAL. If
    	// the digest algorithm is unavailable, the exception is logged and this raw string is
    	// appended unhashed.
    	String deviceId = Settings.Secure.getString(getContentResolver(), StringDecoder.decode(decodeString(""))) + getPackageName() + Build.SERIAL;
    	// the first ten hex digits of the digest identify the device
    	try
    	{
    		byte[] digest = MessageDigest.getInstance("").digest(deviceId.getBytes());
    		StringBuilder hex = new StringBuilder();
    		for (int i = 0; i < digest.length; i++)
    		{
    			// "& 0xff" avoids sign extension. Byte -1 gives "ff" instead of "ffffffff", and
    			// byte 10 gives "a", which is then padded to "0a".
    			String part = Integer.toHexString(digest[i] & 0xff);
    			if (part.length() < 2)
    				hex.append(0);
    			hex.append(part);
    		}
    		deviceId = hex.toString().substring(0, 10);
    	}
    	catch (NoSuchAlgorithmException e)
    	{
    		e.printStackTrace();
    	}
    	homeUrl = urlBuilder.append(deviceId).toString();
    	
    	// The main layout is shown before loading, and the splash is hidden afterwards. A launch
    	// URL takes priority over the home address.
    	mainLayout.setVisibility(View.VISIBLE); 
		loadUrl(intentUrl==null ? homeUrl : intentUrl.toString());
        splashLayout.setVisibility(View.GONE);
    }

	/**
	 * Loads the url in whichever web view is active.
	 * @param url
	 */
    public final void loadUrl(String url)
	{
    	try
		{
			// Nothing is loaded before a web view exists. Exceptions from either engine are
			// swallowed, so a failed load gives no error.
			if (currentWebView == null)
				return;
			if(currentWebView instanceof AppWebView)
			{
				x5WebView.loadUrl(url);
			}
			else
			{
				systemWebView.loadUrl(url);
			}
			// Focus moves to the page so that key input goes to it after the load.
			currentWebView.requestFocus();
		}
		catch(Exception e)
		{
		}
    }

	public final void handleFileResult(int requestCode,int resultCode, Intent intent)
	{
		if(currentWebView instanceof AppWebView)
        {
            // Only request code 10000 is handled. A cancelled or empty result sends null, which
            // the web view still needs as the answer to its request.
            if (requestCode == 10000 && fileChooserCallback != null)
            {
                Uri[] uriArray = null;
                if (resultCode == RESULT_OK && intent != null)
                {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null)
                    {
                        uriArray = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++)
                        {
                            ClipData.Item item = clipData.getItemAt(i);
                            uriArray[i] = item.getUri();
                        }
                    }
                    // If the data string is set, it replaces the multi-select array. For example,
                    // three clip items and no data string give three URIs, while a single pick
                    // with a data string gives one.
                    if (dataString != null)
                        uriArray = new Uri[]{Uri.parse(dataString)};
                }
                fileChooserCallback.onReceiveValue(uriArray);
                // Cleared right after answering, because a chooser callback must be answered
                // exactly once.
                fileChooserCallback = null;
            }
        }
        else
        {
            if (requestCode == 10000 && systemFileChooserCallback != null)
            {
                Uri[] uriArray = null;
                if (resultCode == RESULT_OK && intent != null)
                {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null)
                    {
                        uriArray = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++)
                        {
                            ClipData.Item item = clipData.getItemAt(i);
                            uriArray[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        uriArray = new Uri[]{Uri.parse(dataString)};
                }
                systemFileChooserCallback.onReceiveValue(uriArray);
                systemFileChooserCallback = null;
            }
        }
	}

	/**
	 * Shows the entered text and loads the matching page.
	 * @param url
	 */
	public final void onUrlSubmitted(String url)
	{
		urlInput.setText(url);
		// The decoded markers are tested in order and the first match wins. Text matching none of
		// them is shown in the field but nothing is loaded.
		if(url.contains(StringDecoder.decode(decodeString(""))))
		{
	    	loadUrl(StringDecoder.decode(decodeString("")));
		}
		else if(url.contains(StringDecoder.decode(decodeString(""))))
		{
	    	loadUrl(StringDecoder.decode(decodeString("")));
		}
		else if(url.contains(StringDecoder.decode(decodeString(""))))
		{
	    	loadUrl(StringDecoder.decode(decodeString("")));
		}
    	else if(url.contains(StringDecoder.decode(decodeString(""))))
		{
	    	loadUrl(StringDecoder.decode(decodeString("")));
		}
	}
	
	public final void showShareDialog()
	{
        // Share data is prepared before the three-item list opens. Item taps run action 3, and
        // cancelling goes to CancelListener.
        AppConfig.prepareShare(this);
		String[] items = new String[]{getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		AlertDialogParams params = builder.params;
		params.items = items;
		params.itemsListener = new ActionClickListener2(this, 3);
		params.cancelListener = new CancelListener(this);
		builder.create().show();
	}


	/**
	 * Delivers captured or picked files to the pending file chooser callbacks.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("==", StringDecoder.decode(decodeString("")) + requestCode + StringDecoder.decode(decodeString("")) + resultCode + StringDecoder.decode(decodeString("")) + data);
		// Camera capture comes back as request code 11 and receives captureUri.
		if(resultCode == RESULT_OK)
		{
			if(currentWebView instanceof AppWebView)
			{
                if(requestCode==11)
                {
                    if(fileChooserCallback!=null)
                    {
                        fileChooserCallback.onReceiveValue(new Uri[]{captureUri});
                        fileChooserCallback=null;
                    }
                    else if(uploadMessage!=null)
                    {
                        uploadMessage.onReceiveValue(captureUri);
                        uploadMessage = null;
                    }
                }
			}
			else if(requestCode==11)
			{
                if(systemFileChooserCallback!=null)
                {
                    systemFileChooserCallback.onReceiveValue(new Uri[]{captureUri});
                    systemFileChooserCallback = null;
                }
			}
		}
		else if(resultCode == RESULT_CANCELED)
			cancelFileCallbacks();
    	if (requestCode == 10000)
		{
			if(currentWebView instanceof AppWebView)
			{
                if (fileChooserCallback == null && uploadMessage == null)
                    return;
                // When only the single-URI callback is pending, it gets the data URI, or null if
                // the result failed. Otherwise handleFileResult builds the array.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (fileChooserCallback == null)
				{
                    if (uploadMessage != null)
					{
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
				else
				{
                    handleFileResult(requestCode, resultCode, data);
                }
            }
			else
			{
				if(systemFileChooserCallback==null)
					return;
				// The value from getData() is not used; handleFileResult reads the intent again.
				if (data != null && resultCode == Activity.RESULT_OK)
					data.getData();
				if (systemFileChooserCallback != null)
				{
					handleFileResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
    public final void onBackPressed()
	{
		// A null currentWebView is not an AppWebView, so it goes to the system branch and then to
		// handleBackExit.
		if(currentWebView instanceof AppWebView)
		{
			if (currentWebView == null || !x5WebView.canGoBack())
				handleBackExit();
			else
                x5WebView.goBack();
		}
		else
		{
			if (currentWebView == null || !systemWebView.canGoBack())
				handleBackExit();
			else
                systemWebView.goBack();
		}
	}

	/**
	 * Answers all pending file chooser callbacks with no result.
	 */
	public final void cancelFileCallbacks()
	{
		// Only the active engine's callbacks are answered; callbacks of the other engine stay as
		// they are.
		if(currentWebView instanceof AppWebView)
		{
			if (fileChooserCallback != null)
			{
				fileChooserCallback.onReceiveValue(null);
				fileChooserCallback = null;
			}
			if (uploadMessage != null)
			{
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}
		}
		else
		{
			if (systemFileChooserCallback != null)
			{
				systemFileChooserCallback.onReceiveValue(null);
				systemFileChooserCallback = null;
			}
		}
	}

    public final void setFullscreen(boolean flag)
    {
		// Bars are toggled only if configured to be shown, so hidden bars stay hidden. The
		// progress bar is always toggled.
		if(AppConfig.showTitleBar)
		{
			findViewById(R.id.e2).setVisibility(flag ? View.GONE : View.VISIBLE);
		}
		if(AppConfig.showBottomBar)
		{
	        findViewById(R.id.cu).setVisibility(flag ? View.GONE : View.VISIBLE);
		}
        findViewById(R.id.dn).setVisibility(flag ? View.GONE : View.VISIBLE);
        // With mask FLAG_FULLSCREEN, passing 0 clears only that bit and passing the flag sets it;
        // other window flags are left alone.
        activityRef.getWindow().setFlags(flag ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
	@Override
    public final void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);
    }

	public static boolean isAllowedScheme(BrowserActivity context, String url)
	{
		// Returns true when the URL starts with any of the four decoded prefixes. A null url
		// throws.
		if (
		!url.startsWith(StringDecoder.decode(decodeString(""))) &&
		!url.startsWith(StringDecoder.decode(decodeString(""))) &&
		!url.startsWith(StringDecoder.decode(decodeString(""))) &&
		!url.startsWith(StringDecoder.decode(decodeString(""))))
			return false;

		return true;
	}

	public static void launchExternalIntent(BrowserActivity context, String linkUrl)
	{
		Intent intent = null;
		try
		{
			// Component and selector are cleared, so the intent resolves by action, data and
			// categories rather than naming a target directly.
			intent = Intent.parseUri(linkUrl, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			// When no activity resolves, a fallback intent with a decoded action is built. URLs
			// containing a decoded marker get their data set separately. Any exception is logged
			// and nothing is started.
			if(context.getPackageManager().resolveActivity(intent, 0) == null)
			{
				if(linkUrl.contains(StringDecoder.decode(decodeString(""))))
				{
					intent = new Intent(StringDecoder.decode(decodeString("")));
					intent.setData(Uri.parse(linkUrl));
				}
				else
					intent = new Intent(StringDecoder.decode(decodeString("")), Uri.parse(linkUrl));
			}
			context.startActivity(intent);
		}
		catch(Exception e2)
		{
			Log.e("==", e2.getMessage());
			return;
		}
	}

    public static void openWithExternalApp(BrowserActivity context, String url)
	{
        PackageManager packageManager = context.getPackageManager();
        Intent localIntent = new Intent(StringDecoder.decode(decodeString("")), null);
        localIntent.addCategory(StringDecoder.decode(decodeString("")));
        List<ResolveInfo> apps = packageManager.queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decode(decodeString(""));
        if (apps != null && apps.size() > 0)
		{
            for (ResolveInfo info : apps)
			{
                // Labels are lowercased with Locale.ROOT so the matching does not depend on the
                // device locale.
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                // The first app whose label contains any of the three decoded substrings gets an
                // explicit intent, and the method returns.
                if (label.contains(StringDecoder.decode(decodeString(""))) || label.contains(StringDecoder.decode(decodeString(""))) || label.contains(StringDecoder.decode(decodeString(""))))
				{
                    Intent in = new Intent();
                    in.setAction(action);
                    Uri uri = Uri.parse(url);
                    in.setData(uri);
                    ActivityInfo activityInfo = info.activityInfo;
                    in.setClassName(activityInfo.packageName, activityInfo.name);
                    context.startActivity(in);
                    return;
                }
            }
        }
        Intent in = new Intent();
        in.setAction(action);
        Uri uri = Uri.parse(url);
        in.setData(uri);
        // If nothing resolves, the method does nothing. Otherwise a system chooser is shown.
        if (in.resolveActivity(context.getPackageManager()) != null)
		{
            in.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(in, context.getString(R.string.aj)));
        }
    }

    public static String emptyString()
	{
        return "";
    }

    /**
     * Decodes a Base64 wrapped string; returns the input unchanged if it cannot be decoded.
     */
    public static String decodeString(String encodedString) {
        // Any failure, such as invalid Base64 or fewer than two split parts, is swallowed. The
        // return inside finally hands back the input in that case, and it also overrides any
        // exception thrown in the try block.
        try {
            String plainString = new String(Base64.decode(encodedString, Base64.DEFAULT));
            String regexString = plainString.split("")[1];
            regexString = regexString.replace("\\'","'");
            regexString = regexString.replace("","\n");
            regexString = regexString.replace("","");
            encodedString = regexString;
        } catch (Exception ignored) {
        }finally {
            return encodedString;
        }
    }

    /**
     * Takes a mark and a method name and does nothing with them.
     */
    public static void traceStub(String mark, String method)
	{}
}
