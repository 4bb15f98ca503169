/*
 * Receives a named event together with a group and child position.
 */
package app.meldenix.callback;

public interface ItemEventListener {
     void onEvent(String eventName, int groupPosition, int childPosition);
}
