/*
 * Reports a tap on the alert's negative button to its closure with the argument "N"; the dialog
 * then dismisses, so the closure also receives "DISMISS" afterwards.
 */
package com.alibaba.wireless.lst.garsavex;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.wireless.lst.tinyscript.Args;

public class NegativeClickListener implements DialogInterface.OnClickListener {

    public final AlertBuilderAction alertAction;

    public NegativeClickListener(AlertBuilderAction alertAction) {
        this.alertAction = alertAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(alertAction.value.closureId)) {
            GarsaVex.invokeClosure(alertAction.evaluator, alertAction.value.closureId, new Args("N"));
        }
    }
}
