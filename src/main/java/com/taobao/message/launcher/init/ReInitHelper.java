package com.taobao.message.launcher.init;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.UserParam;

/**
 * Runs the message SDK's init again for a page that found it not done: for the page's user id, or
 * else for the account the identifier names, with that account's nick.
 */
public class ReInitHelper {

    public static final String TAG = "ReInitHelper";

    /**
     * True when the SDK is initialized for the user afterwards; false when there is no user to
     * start it for or its init did not finish.
     */
    public static boolean reInit(String identifier, String userId) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (TextUtils.isEmpty(userId) && account != null) {
            userId = String.valueOf(account.getUserId());
        }
        if (TextUtils.isEmpty(userId)) {
            MessageLog.e(TAG, "reInit without a user " + identifier);
            return false;
        }
        String nick = account == null ? null : account.nick();
        String initIdentifier = SdkInitManager.getInstance().initSDK(new UserParam(userId, nick));
        return SdkInitManager.getInstance().isInit(initIdentifier);
    }
}
