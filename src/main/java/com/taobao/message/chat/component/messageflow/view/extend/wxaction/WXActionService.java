package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;

/**
 * Runs the action links of one account and data source through ActionUtils, for the account's
 * long nick.
 */
public class WXActionService implements IWXActionService {

    public final String mIdentifier;
    public final String mCardType;

    public WXActionService(String identifier, String cardType) {
        this.mIdentifier = identifier;
        this.mCardType = cardType;
    }

    @Override
    public boolean callAction(Context context, String url) {
        IAccount account = AccountContainer.getInstance().getAccount(mIdentifier);
        return ActionUtils.callSingleAction(context, url, account == null ? null : account.getLongNick());
    }
}
