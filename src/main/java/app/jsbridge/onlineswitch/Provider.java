/*
 * Supplies the object a Trigger returns from its action or fallback.
 */
package app.jsbridge.onlineswitch;

/**
 * 提供者
 */
public interface Provider {

    Object handle();
}
