/*
 * Reports a tap on the alert's positive button to its closure with the argument "Y"; the dialog
 * then dismisses, so the closure also receives "DISMISS" afterwards.
 */
package com.alibaba.wireless.lst.garsavex;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.wireless.lst.tinyscript.Args;

public class PositiveClickListener implements DialogInterface.OnClickListener {

    public final AlertBuilderAction alertAction;

    public PositiveClickListener(AlertBuilderAction alertAction) {
        this.alertAction = alertAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(alertAction.value.closureId)) {
            GarsaVex.invokeClosure(alertAction.evaluator, alertAction.value.closureId, new Args("Y"));
        }
    }
}
