/*
 * Dialog button handler that hands any click to the FaceCertHelper it was built with and calls its
 * cancel method; which dialog or button fired is ignored.
 */
package com.alipay.module.face.helper;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

public final class FaceCertCancelListener implements DialogInterface.OnClickListener {
    
    public final FaceCertHelper helper;
    
    public FaceCertCancelListener(FaceCertHelper helper) {
        this.helper = helper;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        helper.cancel();
    }
}
