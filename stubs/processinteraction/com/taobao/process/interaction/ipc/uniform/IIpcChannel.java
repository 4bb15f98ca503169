// Stand-in for Taobao's process-interaction library (com.taobao.process.interaction): the channel
// (a binder interface in the library) that carries IpcMessages to another process.
package com.taobao.process.interaction.ipc.uniform;

import android.os.RemoteException;

import com.taobao.process.interaction.data.IpcMessage;

public interface IIpcChannel {
    void sendMessage(IpcMessage message) throws RemoteException;
}
