/*
 * Declares a logging sink with a debug call and an error call carrying an exception.
 */
package app.cache;

public interface Logger2 {

    void logd(String tag, String message);

    void error(String tag, String message, Exception e);

}
