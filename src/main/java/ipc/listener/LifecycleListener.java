package ipc.listener;

/**
 * A listener of activity lifecycles that a plugin bundle or another process provides.
 */
public interface LifecycleListener {
}
