package app.nav.router.target;

/**
 * The message page (/page/message.html) opens the message tab (MainActivity's fifth tab).
 */
public class MessageNavTarget extends TabNavTarget {
    public MessageNavTarget() {
        super("message", "/page/message.html");
    }
}
