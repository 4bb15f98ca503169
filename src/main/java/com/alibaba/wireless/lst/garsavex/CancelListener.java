/*
 * Forwards a cancel of the alert dialog to the alert's closure with the single argument "CANCEL";
 * invokeClosure itself skips a null evaluator or an empty closure id.
 */
package com.alibaba.wireless.lst.garsavex;

import android.content.DialogInterface;

import com.alibaba.wireless.lst.tinyscript.Args;

public class CancelListener implements DialogInterface.OnCancelListener {

    public final AlertBuilderAction alertAction;

    public CancelListener(AlertBuilderAction alertAction) {
        this.alertAction = alertAction;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        GarsaVex.invokeClosure(alertAction.evaluator, alertAction.value.closureId, new Args("CANCEL"));
    }
}
