package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * The expression package kit: whether an account has its expression cloud (roaming) on, and the
 * sync of its roamed package list.
 */
public interface IXExpressionPkgKit {

    boolean getRoamOpen(String lid);

    void lazySyncRoamDir(Account account, DataCallback callback);
}
