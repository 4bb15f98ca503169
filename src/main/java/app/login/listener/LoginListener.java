/*
 * Callbacks for each login outcome, plus a flag for removing the listener after dispatch.
 */
package app.login.listener;

public interface LoginListener {
    void success();
    void cancel();
    void onFail();
    void onUnknown();
    boolean isOneShot(); //返回是true 表示当前listener已经不需要存在了
}
