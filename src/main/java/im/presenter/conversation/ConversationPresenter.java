/*
 * Presenter contract whose one added call loads conversations into its view.
 */
package im.presenter.conversation;

import im.presenter.base.Presenter;

public interface ConversationPresenter extends Presenter {

    void loadConversations();

}
