package com.taobao.message.uikit.widget;

import android.app.Dialog;

/**
 * The buttons of a common dialog: confirm (the first button) and cancel (the second).
 */
public interface ICommonDialogCb {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
