// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the IClientService behind a
// binder. A binder of this process hands over its local client service itself; for a binder of
// another process every callback fails with a RemoteException (no cross-process transport here).
package com.taobao.aranger.core.ipc.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.intf.IClientService;

import java.util.List;

public class ClientServiceProxy implements IClientService {
    public final IBinder binder;

    public ClientServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    public static IClientService getProxy(IBinder binder) {
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IClientService) {
            return (IClientService) local;
        }
        return new ClientServiceProxy(binder);
    }

    @Override
    public Reply sendCallback(Callback callback) throws RemoteException {
        throw new RemoteException("no cross-process transport to " + binder);
    }

    @Override
    public void recycle(List<String> ids) throws RemoteException {
        throw new RemoteException("no cross-process transport to " + binder);
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
