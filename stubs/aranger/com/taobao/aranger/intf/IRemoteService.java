// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the service side of a process,
// which runs the calls sent to it and releases the objects it made for them.
package com.taobao.aranger.intf;

import android.os.IInterface;
import android.os.RemoteException;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;

import java.util.List;

public interface IRemoteService extends IInterface {
    String DESCRIPTOR = "com.taobao.aranger.intf.IRemoteService";

    Reply sendCall(Call call) throws RemoteException;

    void recycle(List<String> ids) throws RemoteException;

    /** False when the service lives in this process. */
    boolean isRemote();
}
