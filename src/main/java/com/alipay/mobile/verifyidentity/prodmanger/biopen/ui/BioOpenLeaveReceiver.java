/*
 * Broadcast receiver for the open page. It reports result 1003 to the activity when the
 * framework's user-leave hint or a screen-off broadcast arrives. Leaving the app or turning off
 * the screen therefore reports the same code the check callback uses for a cancelled biometric
 * check.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物开通-离开监听器
 */
public final class BioOpenLeaveReceiver extends BroadcastReceiver {
    
    public final BioOpenActivity activity ;
    
    public BioOpenLeaveReceiver(BioOpenActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceive(Context context, Intent i) {
        final String action = i.getAction();
        if("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(action) || Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
            activity.notifyResult("1003");
        }
    }
    
}
