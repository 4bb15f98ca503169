/*
 * Declares three callbacks a chat screen offers: clearing the input text, scrolling to a list
 * position, and playing a message.
 */
package app.lst.chat;

public interface ChatView {

    void clearInputText();

    void scrollToPos(int pos);

    void ttsPlayMessage(String text);
}
