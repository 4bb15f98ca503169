/*
 * Carries one chat action: the content to send, an optional detail, and a source tag.
 */
package chat.event;

public class ChatActionEvent {
    public String content;
    public String detail;
    public String source;
    public ChatActionEvent(String content, String detail, String source){
        this.content = content;
        this.detail = detail;
        this.source = source;
    }
}
