/*
 * Receives the result of an asynchronous task: either the produced data or the failure.
 */
package msg.view;

public interface ViewCallback<T> {

    public void onData(T data);

    public void onError(Throwable throwable);

}
