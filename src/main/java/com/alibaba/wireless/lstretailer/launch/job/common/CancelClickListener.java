/*
 * Click listener that AlertDialogTask sets on the dialog's close control; each click invokes the
 * task's script closure through its evaluator with the single argument CANCEL.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.view.View;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

public class CancelClickListener implements View.OnClickListener {

    final AlertDialogTask task;

    public CancelClickListener(AlertDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        GarsaVex.invokeClosure(task.evaluator, task.closure.closureId, new Args("CANCEL"));
    }
}
