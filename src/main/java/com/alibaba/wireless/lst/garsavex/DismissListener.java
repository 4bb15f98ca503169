/*
 * Forwards each dismissal of the alert dialog to its closure with the argument "DISMISS",
 * including the dismissal that follows a button tap or a cancel.
 */
package com.alibaba.wireless.lst.garsavex;

import android.content.DialogInterface;

import com.alibaba.wireless.lst.tinyscript.Args;

public class DismissListener implements DialogInterface.OnDismissListener {

    public final AlertBuilderAction alertAction;

    public DismissListener(AlertBuilderAction alertAction) {
        this.alertAction = alertAction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GarsaVex.invokeClosure(alertAction.evaluator, alertAction.value.closureId, new Args("DISMISS"));
    }
}
