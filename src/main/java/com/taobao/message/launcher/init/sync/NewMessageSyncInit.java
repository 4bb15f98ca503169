package com.taobao.message.launcher.init.sync;

import android.app.Application;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.sync_sdk.MessageSyncFacade;

/**
 * Message sync of one account over the sync SDK: a reset of its sync state when the config raises
 * the reset version (once per version), the first sync when the channel starts receiving, and the
 * stop when the channel goes.
 */
public class NewMessageSyncInit {
    public static final String TAG = "NewMessageSyncInit";
    public static final String CONFIG_GROUP = "mpm_data_switch";
    public static final String KEY_RESET_VERSION = "sync_sdk_reset_version";
    public static final String SP_RESET_VERSION = "SyncSDKResetVersion#";

    private static String userIdOf(String identifier) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        return account == null ? null : String.valueOf(account.getUserId());
    }

    /** Resets the account's sync state when the configured reset version differs from the last one done. */
    public static void checkSyncSDKReset(String identifier) {
        String userId = userIdOf(identifier);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String version = ConfigurableInfoManager.getInstance().getConfig(CONFIG_GROUP, KEY_RESET_VERSION, "");
        if (TextUtils.isEmpty(version)) {
            return;
        }
        String done = SharedPreferencesUtil.getStringSharedPreference(SP_RESET_VERSION + identifier);
        if (!TextUtils.equals(version, done)) {
            MessageLog.e(TAG, "syncSDKReset " + identifier + " version " + version);
            MessageSyncFacade.getInstance().syncSDKReset(userId);
            SharedPreferencesUtil.addStringSharedPreference(SP_RESET_VERSION + identifier, version);
        }
    }

    public static void init(String identifier, Application application) {
        String userId = userIdOf(identifier);
        if (TextUtils.isEmpty(userId)) {
            MessageLog.e(TAG, "init no account " + identifier);
            return;
        }
        MessageSyncFacade.getInstance().sync(userId);
    }

    public static void unInit(String identifier) {
        String userId = userIdOf(identifier);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MessageSyncFacade.getInstance().unInit(userId);
    }
}
