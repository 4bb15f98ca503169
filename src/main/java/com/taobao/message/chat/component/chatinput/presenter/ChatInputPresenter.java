/*
 * Connects the chat input model to its view. It adds and removes tool items in the model and tells
 * the view about each change, and it refreshes the view from the model's lists on a config update.
 * It also handles two bubble events, one for focus and one for deleting a character. Adds and
 * config refreshes run at once when called on the main thread and are posted to the UI handler
 * otherwise.
 */
package com.taobao.message.chat.component.chatinput.presenter;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.model.IChatInputModel;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.UIHandler;

public class ChatInputPresenter extends BaseReactPresenter<BaseState> implements ChatInputConfig.IConfigUpdater {
    public IChatInputView inputView;
    public IChatInputModel inputModel;

    public ChatInputPresenter(IChatInputView inputView, IChatInputModel inputModel) {
        this.inputView = inputView;
        this.inputModel = inputModel;
    }


    /**
     * In both branches the model is updated before the view is notified of the added item.
     */
    public void addChatInputItem(ChatInputItemVO chatInputTool) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            inputModel.addChatInputItem(chatInputTool);
            inputView.notifyDataSetAdd(chatInputTool);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    inputModel.addChatInputItem(chatInputTool);
                    inputView.notifyDataSetAdd(chatInputTool);
                }
            });
        }

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }
        if (TextUtils.equals(event.name, "event.message.input.focus")) {
            // When boolArg0 is true, event.object is cast to View and passed to cleanSelect before
            // the soft keyboard is shown.
            if (event.boolArg0) {
                inputView.cleanSelect((View) event.object);
                inputView.showSoftInput();
            }
            return true;
        } else if (TextUtils.equals(event.name, "event.message.input.deleteText")) {
            inputView.deleteInputChar();
        }
        return false;
    }

    @UiThread
    public ChatInputItemVO removeChatInputItem(String actionName) {
        // Returns the removed item, or null when no item had that action name. The view is told of
        // the removal either way.
        ChatInputItemVO toolVO = inputModel.removeChatInputItem(actionName);
        inputView.notifyDataSetRemove(actionName);
        return toolVO;
    }

    @Override
    public void updateConfig(final ChatInputConfig config) {
        // The view gets the model's current read-only lists; the config argument itself is not
        // read here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            inputView.setData(inputModel.loadInputData(), inputModel.loadPanelData());
            inputView.notifyDataSetChanged();
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    inputView.setData(inputModel.loadInputData(), inputModel.loadPanelData());
                    inputView.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void start() {

    }
}
