package com.taobao.message.kit.util;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;

/**
 * Account ids and nicks. A long nick is a site prefix of 8 letters (such as cntaobao) followed by
 * the nick; a sub-account is written main:sub.
 */
public class AccountUtils {

    private static final String[] SITE_PREFIXES = {"cntaobao", "cnhhupan", "cnalichn", "enaliint"};

    /** The main account of a sub-account id ("main:sub" gives "main"); other ids are returned as they are. */
    public static String getMainAccountId(String accountId) {
        if (accountId == null) {
            return null;
        }
        int index = accountId.indexOf(':');
        return index > 0 ? accountId.substring(0, index) : accountId;
    }

    /** The nick without its site prefix. */
    public static String getShortNick(String longNick) {
        if (isAliGroupAccount(longNick)) {
            return longNick.substring(8);
        }
        return longNick;
    }

    /** The seller nick without its site prefix. */
    public static String getShortSnick(String longNick) {
        return getShortNick(longNick);
    }

    /** True when the id already carries a site prefix (it is a long nick). */
    public static boolean isAliGroupAccount(String accountId) {
        if (accountId == null || accountId.length() <= 8) {
            return false;
        }
        for (String prefix : SITE_PREFIXES) {
            if (accountId.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** True when the target id is a nick rather than a numeric user id. */
    public static boolean isNickTargetId(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        for (int i = 0; i < targetId.length(); i++) {
            if (!Character.isDigit(targetId.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The user id of the account logged in under the identifier, or null when there is none. */
    public static String getUserId(String identifier) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        return account == null ? null : String.valueOf(account.getUserId());
    }
}
