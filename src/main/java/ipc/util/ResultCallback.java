/*
 * Outcome callback that sendToChannel invokes with onSuccess, or with the RemoteException message
 * through onFail.
 */
package ipc.util;

public interface ResultCallback {
    public void onFail(String errCode);
    public void onSuccess();
}
