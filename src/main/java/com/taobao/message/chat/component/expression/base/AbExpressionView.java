package com.taobao.message.chat.component.expression.base;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.container.common.mvp.BaseReactView;

import java.util.List;

/**
 * The expression component's view: the panel of packages with its bar of package tabs.
 */
public abstract class AbExpressionView extends BaseReactView<ExpressionContract.State> {

    public abstract void enableBar(boolean enable);

    public abstract void refreshExpressPanel();

    public abstract void resetExpressPanel();

    public abstract void setCurrentBarItem(int item);

    public abstract void setExpressionData(List<ExpressionPackageVO> expressionPackageVOList);

    public abstract void setGifSearchBtnVisibility(boolean isShow);
}
