/*
 * Dismiss listener set by AlertDialogTask; it invokes the script closure with DISMISS whenever the
 * dialog is dismissed, whatever closed it.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.content.DialogInterface;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

public class DismissListener implements DialogInterface.OnDismissListener {

    final AlertDialogTask task;

    public DismissListener(AlertDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GarsaVex.invokeClosure(task.evaluator, task.closure.closureId, new Args("DISMISS"));
    }
}
