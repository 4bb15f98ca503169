/*
 * Loading handler given to GarsaVex that defers its dialog by 150 ms, so an operation that calls
 * hide() within that time never shows one. show() records the context weakly and posts
 * ShowDelayedDialogTask to the main looper; hide() cancels that post and dismisses whatever dialog
 * the task stored.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.lst.garsavex.GarsaVex;

import java.lang.ref.WeakReference;

public class DelayedLoadingDialog implements GarsaVex.LoadingHandler {

    public Dialog dialog;
    /**
     * Held weakly so a pending post does not keep the context alive; once it is collected, the
     * task makes no dialog.
     */
    public WeakReference<Context> contextRef;
    public Handler handler;
    // Shows the loading dialog once the delay has passed without hide() being called.
    public Runnable dismissTask = new ShowDelayedDialogTask(this);

    public DelayedLoadingDialog() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static Dialog getDialog(DelayedLoadingDialog owner) {
        return owner.dialog;
    }

    public static Dialog setDialog(DelayedLoadingDialog owner, Dialog dialog) {
        owner.dialog = dialog;
        return dialog;
    }

    public static WeakReference<Context> getContextRef(DelayedLoadingDialog owner) {
        return owner.contextRef;
    }

    @Override
    public void show(Context context) {
        contextRef = new WeakReference<>(context);
        handler.postDelayed(dismissTask, 150);
    }

    @Override
    public void hide() {
        handler.removeCallbacks(dismissTask);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
