// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the client side of a process,
// which runs the callbacks a service sends to its objects and releases them.
package com.taobao.aranger.intf;

import android.os.IInterface;
import android.os.RemoteException;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;

import java.util.List;

public interface IClientService extends IInterface {
    String DESCRIPTOR = "com.taobao.aranger.intf.IClientService";

    Reply sendCallback(Callback callback) throws RemoteException;

    void recycle(List<String> ids) throws RemoteException;
}
