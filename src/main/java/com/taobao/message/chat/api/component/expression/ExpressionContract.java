package com.taobao.message.chat.api.component.expression;

import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

/**
 * The expression (emoji) panel of a chat page.
 */
public interface ExpressionContract {

    /**
     * The packages of expressions the panel shows.
     */
    class State extends BaseState {
        public List<ExpressionPackageVO> expressionPackageVOList;
    }

    interface IExpression extends IComponentized<Object> {
        void notifyUpdate();

        void enableBar(boolean enable);

        int getExpressioPackageVOSize();

        void setCurrentBarItem(int index);

        void setGifSearchBtnVisibility(boolean show);
    }
}
