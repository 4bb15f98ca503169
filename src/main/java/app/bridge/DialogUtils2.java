/*
 * Builds and immediately shows an AlertDialog. Each shorter overload passes null for the parts it
 * omits and funnels into the twelve-argument version. That version adds each button only when its
 * label is non-empty, adds the optional content view, and makes the dialog cancelable only when a
 * cancel listener is given. The shown dialog is returned so the caller can dismiss it later.
 */
package app.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public class DialogUtils2 {

    public static AlertDialog showDialog(Context context, String title, String message, String yesText, DialogInterface.OnClickListener yesListener, DialogInterface.OnCancelListener cancelListener) {
        // Positive button only, with no content view; the dialog is cancelable only if
        // cancelListener is non-null.
        return showDialog(context, title, message, yesText, yesListener, null, null, null, null, cancelListener, null);
    }

    public static AlertDialog showDialog(Context context, String title, String message, View contentView, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener) {
        // Passes no cancel listener, so dialogs from this overload cannot be cancelled by the back
        // key or by touching outside.
        return showDialog(context, title, message, contentView, yesText, yesListener, noText, noListener, null, null, null, null);
    }

    public static AlertDialog showDialog(Context context, String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener, DialogInterface.OnCancelListener cancelListener) {
        return showDialog(context, title, message, yesText, yesListener, noText, noListener, null, null, cancelListener, null);
    }

    public static AlertDialog showDialog(Context context, String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener, String extraText, DialogInterface.OnClickListener extraListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        return showDialog(context, title, message, null, yesText, yesListener, noText, noListener, extraText, extraListener, cancelListener, dismissListener);
    }

    public static AlertDialog showDialog(Context context, String title, String message, View contentView, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener, String extraText, DialogInterface.OnClickListener extraListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
        if (!TextUtils.isEmpty(yesText)) {
            dialogBuilder.setPositiveButton(yesText, yesListener);
        }
        if (!TextUtils.isEmpty(noText)) {
            dialogBuilder.setNegativeButton(noText, noListener);
        }
        if (!TextUtils.isEmpty(extraText)) {
            dialogBuilder.setNeutralButton(extraText, extraListener);
        }
        if (contentView != null) {
            dialogBuilder.setView(contentView);
        }
        // A null cancelListener makes the dialog non-cancelable, so the user must press a button.
        // Passing any listener, even an empty one, enables cancelling.
        dialogBuilder.setCancelable(cancelListener != null);
        dialogBuilder.setOnCancelListener(cancelListener);
        // The builder's setOnDismissListener exists only from API 17, so on older devices the
        // dismiss listener is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialogBuilder.setOnDismissListener(dismissListener);
        }
        AlertDialog alertDialog = dialogBuilder.create();
        // The dialog is already visible when this method returns.
        alertDialog.show();
        return alertDialog;
    }
}
