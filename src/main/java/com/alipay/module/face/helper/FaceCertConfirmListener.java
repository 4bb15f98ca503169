/*
 * Dialog button handler that passes the captured helper to the static FaceCertHelper.confirm on
 * any click; the dialog and the button index are ignored.
 */
package com.alipay.module.face.helper;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

public final class FaceCertConfirmListener implements DialogInterface.OnClickListener {
    
    public final FaceCertHelper helper;
    
    public FaceCertConfirmListener(FaceCertHelper helper) {
        this.helper = helper;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FaceCertHelper.confirm(helper);
    }
}
