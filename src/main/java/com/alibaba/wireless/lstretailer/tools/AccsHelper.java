package com.alibaba.wireless.lstretailer.tools;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;

import app.login.listener.LoginSessionHolder;

/**
 * The app's ACCS push channel as the sign-in needs it: binds the signed-in user to the default ACCS
 * client, so that pushes for that user reach this device.
 */
public class AccsHelper {
    public static final String TAG = "AccsHelper";

    /**
     * Binds the current user id; without a signed-in user, or before the ACCS client is set up,
     * nothing is bound (the latter is logged).
     */
    public static void bindLoginUser() {
        String userId = LoginSessionHolder.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            ACCSClient.getAccsClient().bindUser(userId);
        } catch (AccsException e) {
            Log.w(TAG, "bindUser " + userId + ": " + e.getMessage());
        }
    }
}
