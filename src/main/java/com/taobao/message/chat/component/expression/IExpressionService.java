package com.taobao.message.chat.component.expression;

import java.util.List;

/**
 * The expression service of a chat account (by identifier and data source in DelayInitContainer):
 * it loads the expression packages the account has and syncs a roamed package.
 */
public interface IExpressionService {

    void loadExpressionPackageVO(ILoadCallback loadCallback);

    void syncExpressionPkg(IRoamPackageParam param);

    interface ILoadCallback {
        void onSuccess(List<ExpressionPackageBo> expressionPackageBoList);

        void onError();
    }

    /**
     * The package to sync (its id and roam id) and what to refresh once it is synced.
     */
    interface IRoamPackageParam {
        Long getPid();

        String getRoamId();

        void onNotifyUpdate();
    }
}
