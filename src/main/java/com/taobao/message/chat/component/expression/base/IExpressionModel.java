package com.taobao.message.chat.component.expression.base;

/**
 * The expression component's model: it loads the account's expression packages as view objects.
 */
public interface IExpressionModel {

    void loadExpressionPackageVO(ILoadCallback loadCallback);

    int getExpressionPackageVOSize();

    interface ILoadCallback<T> {
        void onSuccess(T result);

        void onError();
    }
}
