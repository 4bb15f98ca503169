/*
 * Lazily creates one shared LogFlusher instance; it holds no other state.
 */
package app.logs;

public class LogFlusher {
    public static LogFlusher instance = null;

    public static LogFlusher getInstance() {
        if (instance == null) {
            instance = new LogFlusher();
        }
        return instance;
    }
}
