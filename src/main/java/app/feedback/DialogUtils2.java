/*
 * Shows two kinds of modal feedback. An alert goes on whichever activity is tracked as topmost, or
 * becomes a short toast when none is tracked. A loading dialog wraps an 80dp spinner view and
 * cannot be cancelled, so it is returned for the caller to dismiss later.
 */
package app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.display.DimensionUtils;
import app.ui.dialog.ProgressDialog2;
import app.util3.ActivityTracker;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;

public class DialogUtils2 {

    public static void showAlert(Context c, String message) {
        // The alert is built on the tracked top activity, not on the passed context, because an
        // AlertDialog needs an activity window; c is used only for the toast fallback.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .show();
        } else {
            // The toast is already shown inside showTextToast, and release() has an empty body.
            ToastUtils2.showTextToast(c, message, Toast.LENGTH_SHORT).release();

        }

    }


    public static Dialog showLoading(final Context context) {
        NetResultView view = new NetResultView(context);
        view.onLoading();
        view.setLayoutParams(new ViewGroup.LayoutParams(DimensionUtils.dpToPx(context, 80), DimensionUtils.dpToPx(context, 80)));

        FrameLayout layout = new FrameLayout(context);
        // The frame is given the same 80dp square as the spinner, so the dialog content is sized
        // to it.
        layout.setLayoutParams(new ViewGroup.LayoutParams(DimensionUtils.dpToPx(context, 80), DimensionUtils.dpToPx(context, 80)));
        layout.addView(view);

        Dialog dialog2 = new ProgressDialog2(context, layout);
        // Along with the key listener below, this means the user cannot dismiss the dialog. The
        // caller must keep the returned Dialog and dismiss it when loading ends.
        dialog2.setCancelable(false);
        // swallow all keys, including back, while loading
        dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog2.show();
        return dialog2;
    }
}
