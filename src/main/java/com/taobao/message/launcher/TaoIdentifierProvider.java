/*
 * Keeps one process-wide identifier string in a static field, with "default_identity_no_login"
 * meaning no logged-in user. setIdentifier builds that value directly. getIdentifier(accountId)
 * resolves an account and asks either an installed provider or the account container, then caches
 * the answer in the same field that getIdentifier() returns.
 */
package com.taobao.message.launcher;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.provider.IdentifierProvider;

public class TaoIdentifierProvider {

    public static String sIdentifier = "default_identity_no_login";

    public static IdentifierProvider sIdentifierProvider;

    public static String getIdentifier(){
        return sIdentifier;
    }

    /**
     * Example: key "im_" and userId "123" give "im_123"; a null or empty userId resets the field
     * to the no-login value.
     */
    public static void setIdentifier(String key,String userId){
        if(TextUtils.isEmpty(userId)){
            sIdentifier = "default_identity_no_login";
        }else {
            sIdentifier = key + userId;
        }
    }

    public static void setIdentifierProvider(IdentifierProvider identifierProvider){
        sIdentifierProvider = identifierProvider;
    }

    public static String getIdentifier(String accountId){
        IAccount account = AccountContainer.getInstance().getAccount(accountId);
        if(sIdentifierProvider != null){
            // An installed provider takes over completely, and whatever it returns is cached, even
            // null or empty.
            return sIdentifier = sIdentifierProvider.getIdentifier(account);
        }
        String identifier = AccountContainer.getInstance().getIdentifier(account);
        // An empty or no-login answer is returned without overwriting the cached field, so an
        // earlier identifier stays in place.
        if(TextUtils.isEmpty(identifier) || TextUtils.equals(identifier, "default_identity_no_login")){
            return "default_identity_no_login";
        }
        sIdentifier = identifier;
        return sIdentifier;
    }

}
