/*
 * Maps a name to a PopUpAction: only "popUp", in any letter case, yields a DialogMessageHandler.
 * Any other name, or null, gives null.
 */
package app.dinamic.event;

public class ActionFactory2 {
    public static PopUpAction create(String url) {
        PopUpAction action = null;

        String scheme = url;
        if ("popUp".equalsIgnoreCase(scheme)) {
            action = new DialogMessageHandler();
        }

        return action;
    }
}
