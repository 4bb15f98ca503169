package com.taobao.message.message_open_api.core.node;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;

import io.reactivex.functions.Consumer;

/**
 * A call made for an account (CallRequest.identity) runs only while that account is signed in;
 * otherwise it ends with ERR_CODE_LOGIN_FAIL and the later nodes do not run. A call without an
 * identity needs no account.
 */
public class LoginNode implements Consumer<CallManager.CallPackage> {

    @Override
    public void accept(CallManager.CallPackage cp) throws Exception {
        String identity = cp.request == null ? null : cp.request.identity;
        if (TextUtils.isEmpty(identity)) {
            return;
        }
        IAccount account = AccountContainer.getInstance().getAccount(identity);
        if (account == null || !account.isLogin(identity, "im_cc")) {
            CallException loginException = new CallException(ErrorCodes.ERR_CODE_LOGIN_FAIL, "account is not login");
            cp.observer.onError(loginException);
            throw loginException;
        }
    }
}
