/*
 * Keeps a process-wide registry of accounts in two collections: a map that indexes each account
 * under several string keys, and a list of the distinct accounts. putAccount writes all keys and
 * the list. removeAccount finds the account by any one key and deletes every key plus the list
 * entry. getAccount and getUserId only read through the map. Both collections are concurrent
 * types, so threads can read while others register or remove accounts.
 */
package com.taobao.message.account;

import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountContainer {
    public static String TAG = "AccountContainer";
    /**
     * Holds distinct accounts, checked with contains (equals). Iteration works on a snapshot
     * because each write copies the backing array.
     */
    public List<IAccount> mIAccountList;

    /**
     * The JVM builds the instance when SingletonHolder is first loaded, which happens once and
     * thread-safely on the first call.
     */
    public static final AccountContainer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final AccountContainer INSTANCE = new AccountContainer();
    }

    /**
     * Maps the identifier, the user id string, the long nick and the nick to the same account.
     * Because of this getSize counts keys, not accounts, and a later putAccount with a colliding
     * key replaces the earlier mapping.
     */
    public Map<String, IAccount> mAccountMap;

    private AccountContainer() {
        mIAccountList = new CopyOnWriteArrayList<>();
        mAccountMap = new ConcurrentHashMap<>();
    }

    /**
     * Returns the id as a decimal string only when the account exists and its id is positive. A
     * missing account, an id of 0 or below, and any thrown error all give an empty string.
     */
    public static String getUserId(String identifier) {
        try {
            IAccount account = AccountContainer.getInstance()
                    .getAccount(identifier);
            if (account != null) {
                if (account.getUserId() > 0) {
                    return String.valueOf(account.getUserId());
                }
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * An empty or null key returns null without touching the map. A miss is logged and also
     * returns null.
     */
    public IAccount getAccount(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            MessageLog.e(TAG, " key is null ");
            return null;
        }

        IAccount iAccount = mAccountMap.get(identifier);
        if (iAccount == null) {
            MessageLog.e(TAG, " key is  " + identifier + " account is null ");
        }
        return iAccount;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IAccount> getAllAccountList() {
        return mIAccountList;
    }

    /**
     * A user id of -1 gives the fixed no-login identity. Otherwise the result is the nick followed
     * by the id, e.g. nick "tom" and id 42 give "tom42". A null account gives an empty string.
     */
    public String getIdentifier(IAccount account) {

        if (account != null) {
            if (TextUtils.equals(account.getUserId() + "", "-1")) {
                return "default_identity_no_login";
            } else if (!TextUtils.isEmpty(account.getUserId() + "")) {
                return "" + account.nick() + account.getUserId();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * One account put under identifier "a", with id 42, long nick "cntom" and nick "tom", yields
     * 4.
     */
    public int getSize() {
        return mAccountMap.size();
    }

    public void putAccount(String identifier, IAccount iAccount) {
        if (TextUtils.isEmpty(identifier) || iAccount == null) {
            return;
        }
        mAccountMap.put(identifier, iAccount);
        if (!mIAccountList.contains(iAccount)) {
            mIAccountList.add(iAccount);
        }
        // A long always renders as a non-empty string, so the user id key is always added, e.g.
        // "42". The long nick and nick keys are added only when non-empty.
        if (!TextUtils.isEmpty(iAccount.getUserId() + "")) {
            mAccountMap.put(iAccount.getUserId() + "", iAccount);
        }
        if (!TextUtils.isEmpty(iAccount.getLongNick())) {
            mAccountMap.put(iAccount.getLongNick(), iAccount);
        }
        if (!TextUtils.isEmpty(iAccount.nick())) {
            mAccountMap.put(iAccount.nick(), iAccount);
        }
    }

    /**
     * Removes the nick, user id, long nick and given identifier keys from mAccountMap.
     */
    public void removeAccount(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        // The lookup works with any key the account was stored under. The other keys are rebuilt
        // from the account's current nick, id and long nick, so they only match if those values
        // have not changed since putAccount.
        IAccount iAccount = mAccountMap.get(identifier);
        if (iAccount != null) {
            mAccountMap.remove(iAccount.nick());
            mAccountMap.remove(iAccount.getUserId() + "");
            if (!TextUtils.isEmpty(iAccount.getLongNick())) {
                mAccountMap.remove(iAccount.getLongNick());
            }
            mAccountMap.remove(identifier);
            mIAccountList.remove(iAccount);
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins id and nick with no separator, e.g. 42 and "tom" give "42tom".
        for (IAccount iAccount : mIAccountList) {
            if (iAccount != null) {
                stringBuilder.append(iAccount.getUserId() + iAccount.nick());
            }
        }
        return stringBuilder.toString();
    }
}
