/*
 * Listener for the positive button, which AlertDialogTask adds as button2 only when a positive
 * label was given; a click passes Y to the task's script closure.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

public class PositiveClickListener implements DialogInterface.OnClickListener {

    final AlertDialogTask task;

    public PositiveClickListener(AlertDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When closureId is empty, no callback is made for the click.
        if (!TextUtils.isEmpty(task.closure.closureId)) {
            GarsaVex.invokeClosure(task.evaluator, task.closure.closureId, new Args("Y"));
        }
    }
}
