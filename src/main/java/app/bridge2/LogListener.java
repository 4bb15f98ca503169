/*
 * Callback contract with two methods, onLoge and onLogi, each taking a key and a message.
 */
package app.bridge2;

public interface LogListener {
    public void onLoge(String key, String msg);
    public void onLogi(String key, String msg);
}
