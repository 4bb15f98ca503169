/*
 * Sends callbacks and recycle requests to a client process through an IClientService proxy built
 * once from the given binder. Failures are turned into IPCException codes that differ by
 * operation: a RemoteException becomes 27 when recycling and 2 when sending a callback, and any
 * other non-IPC exception becomes 9.
 */
package ipc.client.caller;

import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.ipc.proxy.ClientServiceProxy;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IClientService;

import java.util.List;

public class ClientServiceCaller extends AbstractRemoteCaller {
  public final IClientService clientService;

  /**
   * ProxyFactory caches one caller per binder, so this proxy is normally built once per binder.
   */
  public ClientServiceCaller(IBinder binder) {
    clientService = ClientServiceProxy.getProxy(binder);
  }

  @Override
  public void recycle(List<String> needRecycledIds) throws IPCException {
    try {
      clientService.recycle(needRecycledIds);
    } catch (Exception e) {
      if (e instanceof IPCException) {
        throw (IPCException) e;
      } else if (e instanceof RemoteException) {
        throw new IPCException(27, e);
      } else {
        throw new IPCException(9, e);
      }
    }
  }

  @Override
  public Reply send(Callback callback) throws IPCException {
    try {
      return clientService.sendCallback(callback);
    } catch (Exception e) {
      if (e instanceof IPCException) {
        throw (IPCException) e;
      } else if (e instanceof RemoteException) {
        throw new IPCException(2, e);
      } else {
        throw new IPCException(9, e);
      }
    }
  }
}
