package com.taobao.message.chat.api.component.chat;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.common.component.IComponentized;

/**
 * The chat layer of a chat page, as other components see it: the message list with the input bar
 * under it, and the views stacked above the input bar.
 */
public interface ChatContract {

    interface IChat extends IMessageFlowWithInputOpenComponent {
        MessageFlowContract.IMessageFlow getMessageFlowInterface();

        ExpressionContract.IExpression getExpressionInterface();

        void assembleComponent(IComponentized componentized);

        boolean isAudioMode();
    }
}
