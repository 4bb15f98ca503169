/*
 * Defines the chat page contract: the View speaks a message by id, scrolls and clears input, while
 * the Model streams chat replies and supplies the menu items.
 */
package com.alibaba.wireless.lst.page.chat;

import com.alibaba.wireless.lst.page.chat.model.MenuItemModel;

import java.util.List;

import rx.Observable;

public class ChatContract {
    public interface View {
        void ttsPlayMessage(String id);
        void scrollToPos(int index);
        void clearInputText();
    }

    public interface Model {
        Observable<String> queryChatResponse(String id, String keywords, String msgBlockId);
        List<MenuItemModel> getMenuConfig();
    }
}
