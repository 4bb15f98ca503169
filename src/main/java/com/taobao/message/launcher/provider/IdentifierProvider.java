package com.taobao.message.launcher.provider;

import com.taobao.message.account.IAccount;

/**
 * Lets the host app choose the SDK identifier of an account.
 */
public interface IdentifierProvider {
    String getIdentifier(IAccount account);
}
