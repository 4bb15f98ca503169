// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the IRemoteService behind a
// binder. A binder of this process hands over its local service itself; for a binder of another
// process every call fails with a RemoteException, as this build has no cross-process transport.
package com.taobao.aranger.core.ipc.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.intf.IRemoteService;

import java.util.List;

public class RemoteServiceProxy implements IRemoteService {
    public final IBinder binder;

    public RemoteServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    public static IRemoteService getProxy(IBinder binder) {
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IRemoteService) {
            return (IRemoteService) local;
        }
        return new RemoteServiceProxy(binder);
    }

    @Override
    public Reply sendCall(Call call) throws RemoteException {
        throw new RemoteException("no cross-process transport to " + binder);
    }

    @Override
    public void recycle(List<String> ids) throws RemoteException {
        throw new RemoteException("no cross-process transport to " + binder);
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
