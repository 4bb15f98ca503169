package com.taobao.message.uikit.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds the UI kit's common widgets, so that an app can give them its own look.
 */
public interface ICommonWidgetCustomizer {

    /**
     * A dialog with a title, a message, a confirm button and, when its text is given, a cancel
     * button; the callback gets the button taps.
     */
    Dialog createDialog(Context context, String title, String message, String confirmText, String cancelText,
                        boolean cancelable, ICommonDialogCb callback);
}
