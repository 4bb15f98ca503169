/*
 * Receives expand and collapse requests, each with a queueing boolean flag.
 */
package app.meldenix.callback;

public interface ToggleListener {
    void setExpanded(boolean queueExpand);

    void setCollapsed(boolean queueCollapse);
}
