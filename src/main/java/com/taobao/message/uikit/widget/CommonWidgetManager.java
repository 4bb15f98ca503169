package com.taobao.message.uikit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * Holds the customizer that builds the UI kit's common widgets; by default a platform alert
 * dialog.
 */
public class CommonWidgetManager {

    private static final CommonWidgetManager INSTANCE = new CommonWidgetManager();

    private final ICommonWidgetCustomizer mCustomizer = new ICommonWidgetCustomizer() {
        @Override
        public Dialog createDialog(Context context, String title, String message, String confirmText,
                                   String cancelText, boolean cancelable, final ICommonDialogCb callback) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable);
            final Dialog[] dialog = new Dialog[1];
            builder.setPositiveButton(confirmText, (d, which) -> {
                if (callback != null) {
                    callback.onConfirm(dialog[0]);
                }
            });
            if (!TextUtils.isEmpty(cancelText)) {
                builder.setNegativeButton(cancelText, (d, which) -> {
                    if (callback != null) {
                        callback.onCancel(dialog[0]);
                    }
                });
            }
            dialog[0] = builder.create();
            return dialog[0];
        }
    };

    public static CommonWidgetManager getInstance() {
        return INSTANCE;
    }

    public ICommonWidgetCustomizer getCustomizer() {
        return mCustomizer;
    }
}
