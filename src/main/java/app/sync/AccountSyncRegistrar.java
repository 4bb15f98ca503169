/*
 * Registers the app's sync account with AccountManager. The first time the account is added, it is
 * made syncable and set to sync automatically and periodically.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.wireless.wangwang.sync.LstSyncAccountService;

import app.log.Logger2;

public class AccountSyncRegistrar {
    /**
     * This is the non-throwing entry point: any failure from addSyncAccount is logged, not thrown.
     */
    public static void registerSync(Context context) {
        try {
            addSyncAccount(context);
        } catch (Exception e) {
            Logger2.logError(AccountSyncRegistrar.class, "", e);
        }
    }

    /**
     * 添加同步帐号，仅在帐号新添加时配置同步设置。
     *
     */
    public static void addSyncAccount(Context context) {
        Account account = LstSyncAccountService.getAccount("com.alibaba.wireless.lstretailer.syncaccounttype");
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns true only when the account was newly added, despite the
        // variable name. Sync settings are therefore applied once, and an existing account is left
        // as it is.
        boolean accountExist = accountManager.addAccountExplicitly(account, null, null);
        if (accountExist) {
            // 给账号配置 Content provider: 回调同步
            ContentResolver.setIsSyncable(account, "com.alibaba.wireless.lstretailer.syncauthority", 1);
            ContentResolver.setSyncAutomatically(account, "com.alibaba.wireless.lstretailer.syncauthority", true);
            // 设置同步周期
            int SYNC_FREQUENCY = 60;
            Logger2.debug(AccountSyncRegistrar.class.getSimpleName(), "SYNC_FREQUENCY: " + SYNC_FREQUENCY);
            // addPeriodicSync takes seconds, so this asks for a sync every 60 seconds, with empty
            // extras.
            ContentResolver.addPeriodicSync(account, "com.alibaba.wireless.lstretailer.syncauthority", new Bundle(), (long) SYNC_FREQUENCY);

        }
    }

}
