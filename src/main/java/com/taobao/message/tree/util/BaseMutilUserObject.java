package com.taobao.message.tree.util;

/**
 * Base of the tree's objects that exist once per account: keeps the account identifier they were
 * made for.
 */
public class BaseMutilUserObject {

    private final String mIdentifier;

    public BaseMutilUserObject(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
