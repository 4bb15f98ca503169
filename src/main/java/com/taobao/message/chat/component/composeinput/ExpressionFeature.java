/*
 * Routes two bubble events for the chat screen: an expression-package instantiation request, which
 * asks the expression service to sync that package, and the emotion button, which switches the
 * input area between the expression panel and the soft keyboard. The expression, input and
 * message-flow components it works on are gathered by observers registered in componentWillMount,
 * each field keeping the first component delivered. intercept may overwrite the expression
 * component with the one the chat component exposes. After each button toggle a delayed task
 * scrolls the message list to the bottom unless a smart reload handles it.
 */
package com.taobao.message.chat.component.composeinput;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

@ExportExtension
public class ExpressionFeature extends ChatBizFeature {
    public final static String TAG = "ExpressionFeature";
    public final static String NAME = "feature.message.chat.expression";
    /**
     * Filled by the first observed IExpression component, but intercept replaces it with the chat
     * component's expression interface whenever an emotion event passes and mComponent is an
     * IChat.
     */
    public ExpressionContract.IExpression mExpressionComponent;
    public InputContract.IInput mChatInputOpenComponent;
    public MessageFlowContract.IMessageFlow mMessageFlowOpenComponent;
    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The event is consumed (true) even when no expression component is known yet, in which
        // case no sync happens.
        if (TextUtils.equals(event.name, "instantiate_expressionpkg")) {
            if (mExpressionComponent != null) {
                handleExpressionPkgInstantiate(event, mExpressionComponent);
            }
            return true;
        }
        if (TextUtils.equals(event.name, "emotion")) {
            handleExpressionButton(event);
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // Returns false so the emotion event is not stopped here; it only refreshes the expression
        // component reference.
        if (TextUtils.equals(event.name, "emotion")) {
            if (mComponent instanceof ChatContract.IChat) {
                mExpressionComponent = ((ChatContract.IChat)mComponent).getExpressionInterface();
            }
            return false;
        }
        return super.intercept(event);
    }

    /**
     * 表情按钮点击的时候
     * @param event
     */
    private void handleExpressionButton(Event<?> event) {
        // boolArg0 true opens the expression panel in place of the edit input, false brings back
        // the soft keyboard. Both branches need mChatInputOpenComponent, and the first also needs
        // mExpressionComponent, to have been set already.
        if (((Event<Boolean>)event).boolArg0) {
            mChatInputOpenComponent.replaceEditInput(null);
            mChatInputOpenComponent.replaceContent(mExpressionComponent.getUIView());
            mChatInputOpenComponent.showContent();
        } else {
            mChatInputOpenComponent.showSoftInput();
        }
        // The scroll waits 50 ms; scrollToBottom runs only when smartReload returns false, and is
        // skipped if no message-flow component was observed.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMessageFlowOpenComponent != null && !mMessageFlowOpenComponent.smartReload()) {
                    mMessageFlowOpenComponent.scrollToBottom();
                }
            }
        }, 50);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup group) {
        super.componentWillMount(group);

        // Each observer assigns its field only while it is still null, so later emissions are
        // ignored; stream errors are only logged.
        observeComponentByClass(ExpressionContract.IExpression.class)
                .subscribe(expressionComponent -> {
                    if (mExpressionComponent == null) {
                        mExpressionComponent = expressionComponent;
                    }
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                });
        observeComponentByClass(InputContract.IInput.class)
                .subscribe(chatInputOpenComponent -> {
                    if (mChatInputOpenComponent == null) {
                        mChatInputOpenComponent = chatInputOpenComponent;
                    }
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                });
        observeComponentByClass(MessageFlowContract.IMessageFlow.class)
                .subscribe(messageFlowOpenComponent -> {
                    if (mMessageFlowOpenComponent == null) {
                        mMessageFlowOpenComponent = messageFlowOpenComponent;
                    }
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                });
    }

    private void handleExpressionPkgInstantiate(BubbleEvent<?> event, final ExpressionContract.IExpression expressionComponent) {
        // event.object must be an ExpressionPackageVO or null; a null package returns without
        // syncing.
        final ExpressionPackageVO expressionPackageVO = (ExpressionPackageVO) event.object;
        if (expressionPackageVO == null) {
            return;
        }
        // The service is looked up for this feature's identity and data source. The parameter
        // object hands over the package's pid and roamId, and its onNotifyUpdate calls
        // notifyUpdate on the expression component passed in.
        DelayInitContainer.getInstance().get(IExpressionService.class, mIdentity, mDataSource).syncExpressionPkg(new IExpressionService.IRoamPackageParam() {
            @Override
            public Long getPid() {
                return expressionPackageVO.pid;
            }

            @Override
            public String getRoamId() {
                return expressionPackageVO.roamId;
            }

            @Override
            public void onNotifyUpdate() {
                expressionComponent.notifyUpdate();
            }
        });
    }
}
