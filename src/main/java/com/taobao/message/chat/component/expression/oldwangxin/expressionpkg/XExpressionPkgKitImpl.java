package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * The expression package kit of this build. Roaming runs through the roam center, which this
 * build does not have (ExpressionUtils.isSupportRoam answers false): no account has roaming on and
 * a sync ends in an error.
 */
public class XExpressionPkgKitImpl implements IXExpressionPkgKit {

    @Override
    public boolean getRoamOpen(String lid) {
        return false;
    }

    @Override
    public void lazySyncRoamDir(Account account, DataCallback callback) {
        if (callback != null) {
            callback.onError(null, "no roam center", account);
        }
    }
}
