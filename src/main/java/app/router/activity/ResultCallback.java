/*
 * Receives a result code together with a value of type T.
 */
package app.router.activity;

public interface ResultCallback<T> {
    void onResult(int code, T t);
}
