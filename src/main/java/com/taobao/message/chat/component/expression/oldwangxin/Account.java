package com.taobao.message.chat.component.expression.oldwangxin;

/**
 * The chat account that expression packages belong to: its long nick (the lid that the package
 * store and the roaming use), the message SDK identifier and the account type (data source).
 */
public class Account {

    public String longNick;
    public String identifier;
    public String accountType;

    public Account(String longNick, String identifier, String accountType) {
        this.longNick = longNick;
        this.identifier = identifier;
        this.accountType = accountType;
    }

    public String getLid() {
        return longNick;
    }
}
