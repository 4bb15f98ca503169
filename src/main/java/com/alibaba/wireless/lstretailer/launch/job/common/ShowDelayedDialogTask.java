/*
 * Runnable that DelayedLoadingDialog.show() posts to the main looper to run after the delay; it
 * replaces the owner's dialog with a new one from LoadingDialogFactory.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.content.Context;

import d.c.f.e0.w.d.dialog.LoadingDialogFactory;

public class ShowDelayedDialogTask implements Runnable {

    final DelayedLoadingDialog owner;

    public ShowDelayedDialogTask(DelayedLoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Dismissing an earlier dialog first keeps two loading dialogs from stacking when show()
        // ran twice before hide().
        if (DelayedLoadingDialog.getDialog(owner) != null) {
            DelayedLoadingDialog.getDialog(owner).dismiss();
        }

        if (DelayedLoadingDialog.getContextRef(owner) != null) {
            Context context = DelayedLoadingDialog.getContextRef(owner).get();
            if (context != null) {
                DelayedLoadingDialog.setDialog(owner, LoadingDialogFactory.createLoadingDialog(context));
            }
        }
    }
}
