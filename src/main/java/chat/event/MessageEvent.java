/*
 * Carries one text tip that is posted on the event bus.
 */
package chat.event;

public class MessageEvent {
    public String text;

    public MessageEvent(String text){
        this.text = text;
    }
}
