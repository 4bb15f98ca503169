/*
 * View callbacks that a conversation presenter drives: the full conversation list, the unread list
 * through showOtherConversations, the search keyword, and errors.
 */
package im.presenter.conversation;

import com.alibaba.wireless.lst.im.model.IMConversation;

import im.presenter.base.BaseView;

import java.util.List;

public interface ConversationView extends BaseView {

    void showConversations(List<IMConversation> conversations);

    void showOtherConversations(List<IMConversation> conversations);

    void showSearchKeyword(String keyword);

}
