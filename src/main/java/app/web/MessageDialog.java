/*
 * A two-button dialog with a title and an HTML-formatted message, sized from a dimension resource
 * and built from a layout the first time it is shown. Callers set the public text and listener
 * fields after construction and before show(), because onCreate reads them only once. The
 * one-argument constructor makes a dialog that cannot be cancelled, while the two-argument one
 * allows cancelling by Back or an outside touch. Any failure while sizing the window is reported
 * through a separate alert dialog rather than thrown.
 */
package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tczy.y71i.R;

public final class MessageDialog extends Dialog {

    public final Context context;

    /** dialog宽度 */
    public int width = 0;

    /** dialog高度 */
    public int height = 300;

    public CharSequence title = null;

    public String htmlMessage = null;

    public String rightText = null;

    public String leftText = null;

    public DialogInterface.OnClickListener leftListener = null;

    public DialogInterface.OnClickListener rightListener = null;

    /**
     * Cancelable variant: Back and taps outside the window both close it.
     */
    public MessageDialog(Context c, int i) {
        super(c, R.style.ij);
        context = c;
        try {
            c.getResources();

            Window window = getWindow();
            // Width comes from a dimension resource and height wraps the content. If the lookup
            // throws, width stays 0 and height stays 300, and those are the sizes onCreate later
            // applies to the content view.
            width = c.getResources().getDimensionPixelSize(R.dimen.cc);

            height = ViewGroup.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.width = width;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wlp);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            showErrorDialog(c, e.getLocalizedMessage());
        }
    }

    /**
     * Non-cancelable variant: neither Back nor an outside tap closes it, so it stays open until it
     * is dismissed by code.
     */
    public MessageDialog(Context c) {
        super(c, R.style.ij);
        context = c;
        try {
            c.getResources();

            Window window = this.getWindow();
            width = c.getResources().getDimensionPixelSize(R.dimen.cc);

            height = ViewGroup.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.width = width;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wlp);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            showErrorDialog(c, e.getLocalizedMessage());
        }
    }

    /** 错误对话框 */
    public static void showErrorDialog(Context c, String errMsg) {
        // A null context is ignored because both the strings and the builder need one.
        if (c == null) return;
        AlertDialog dialog =
                new AlertDialog.Builder(c)
                        .setTitle(c.getString(R.string.au))
                        .setMessage(errMsg)
                        .setIcon(R.drawable.bd)
                        .setPositiveButton(
                                c.getString(R.string.ak),
                                new DismissClickListener2())
                        .create();
        // Uses the system-alert window type, which on Android needs the overlay permission to be
        // granted for show() to succeed.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing, such as a window that is no longer attached after its
        // activity went away, are swallowed so closing never reaches the caller as an error.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View contentView = View.inflate(context, R.layout.ad, null);
        TextView leftButton = contentView.findViewById(R.id.d1);
        TextView titleTxv = contentView.findViewById(R.id.e8);
        TextView messageHTMLTxv = contentView.findViewById(R.id.d2);
        TextView rightButton = contentView.findViewById(R.id.e0);
        // A null htmlMessage leaves the layout's own message text in place.
        if (htmlMessage != null) messageHTMLTxv.setText(Html.fromHtml(htmlMessage));
        titleTxv.setText(title);
        // Listener index 0 belongs to the left button and index 1 to the right.
        leftButton.setOnClickListener(new ButtonClickListener(this, 0));
        rightButton.setOnClickListener(new ButtonClickListener(this, 1));

        leftButton.setText(leftText);
        rightButton.setText(rightText);

        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(width, height);
        addContentView(contentView, layoutParams);
    }

    @Override
    public void show() {
        // The context must be an Activity. Showing on a finishing or destroyed activity would fail
        // because its window is gone, so the call is skipped silently.
        Activity activity = (Activity) context;
        if (activity != null && activity.isFinishing()) return;
        if (activity != null && activity.isDestroyed()) return;
        super.show();
    }
}
