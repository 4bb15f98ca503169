package com.taobao.message.chat.component.expression.base;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;

/**
 * The expression component's presenter: it reloads the packages on demand, can narrow them to the
 * default package, and sees the container's notify events.
 */
public abstract class AbExpressionPresenter extends BaseReactPresenter<ExpressionContract.State> {

    public abstract void notifyUpdate();

    public abstract void onlyDefaultExpression();

    public abstract void onReceive(NotifyEvent event);
}
