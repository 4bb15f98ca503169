/*
 * Actions a chat screen asks of its presenter, from greeting to teardown.
 */
package app.chat.presenter;

public interface ChatPresenter {

    void sendGreeting();

    void receiveText(String text, long messageId);

    void sendMessage(String utdid, String text, String sessionId);

    void onDestroy();

    void showMenu();

    void scrollToBottom();
}
