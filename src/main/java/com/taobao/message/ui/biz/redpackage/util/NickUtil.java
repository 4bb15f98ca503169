package com.taobao.message.ui.biz.redpackage.util;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;

/**
 * The signed-in account's long nick (its prefix before the nick) that the red packet pages are
 * given as selfLongNick.
 */
public class NickUtil {

    /**
     * The long nick of the account with this identifier; its prefix and nick when the account keeps
     * no long nick; null when there is no such account or it has no nick.
     */
    public static String getJustifiedSelfLongNick(String identifier) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account == null) {
            return null;
        }
        String longNick = account.getLongNick();
        if (!TextUtils.isEmpty(longNick)) {
            return longNick;
        }
        String nick = account.nick();
        if (TextUtils.isEmpty(nick)) {
            return null;
        }
        String prefix = account.prefix();
        return TextUtils.isEmpty(prefix) || nick.startsWith(prefix) ? nick : prefix + nick;
    }
}
