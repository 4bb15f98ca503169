package com.taobao.message.chat.component.category.view.conversation;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * Presenter of the conversation row component; rows are bound by the list's adapter, so it has no
 * state of its own to start.
 */
public class PresenterConversationItem extends BaseReactPresenter<BaseState> {

    @Override
    public void start() {
    }
}
