package app.core.container.web.bridge.callback;

/**
 * Receives a bridge plugin's answer as its JSON text.
 */
public interface CallbackListener {
    void success(String result);

    void error(String result);
}
