package com.tmall.ighw.common.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The network daemon's binder interface (as aidl writes it): intents to start or send when the
 * network connects or disconnects, registered and unregistered by kind.
 */
public interface INetworkDaemon extends IInterface {

    void registerActivityOnConnect(Intent intent) throws RemoteException;

    void registerServiceOnConnect(Intent intent) throws RemoteException;

    void registerBroadcastOnConnect(Intent intent) throws RemoteException;

    void unregisterActivityOnConnect(Intent intent) throws RemoteException;

    void unregisterServiceOnConnect(Intent intent) throws RemoteException;

    void unregisterBroadcastOnConnect(Intent intent) throws RemoteException;

    void registerActivityOnDisconnect(Intent intent) throws RemoteException;

    void registerServiceOnDisconnect(Intent intent) throws RemoteException;

    void registerBroadcastOnDisconnect(Intent intent) throws RemoteException;

    void unregisterActivityOnDisconnect(Intent intent) throws RemoteException;

    void unregisterServiceOnDisconnect(Intent intent) throws RemoteException;

    void unregisterBroadcastOnDisconnect(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements INetworkDaemon {
        private static final String DESCRIPTOR = "com.tmall.ighw.common.service.INetworkDaemon";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetworkDaemon asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INetworkDaemon) {
                return (INetworkDaemon) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index > 11) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
            switch (index) {
                case 0: registerActivityOnConnect(intent); break;
                case 1: registerServiceOnConnect(intent); break;
                case 2: registerBroadcastOnConnect(intent); break;
                case 3: unregisterActivityOnConnect(intent); break;
                case 4: unregisterServiceOnConnect(intent); break;
                case 5: unregisterBroadcastOnConnect(intent); break;
                case 6: registerActivityOnDisconnect(intent); break;
                case 7: registerServiceOnDisconnect(intent); break;
                case 8: registerBroadcastOnDisconnect(intent); break;
                case 9: unregisterActivityOnDisconnect(intent); break;
                case 10: unregisterServiceOnDisconnect(intent); break;
                default: unregisterBroadcastOnDisconnect(intent); break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements INetworkDaemon {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int index, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override public void registerActivityOnConnect(Intent intent) throws RemoteException { call(0, intent); }
            @Override public void registerServiceOnConnect(Intent intent) throws RemoteException { call(1, intent); }
            @Override public void registerBroadcastOnConnect(Intent intent) throws RemoteException { call(2, intent); }
            @Override public void unregisterActivityOnConnect(Intent intent) throws RemoteException { call(3, intent); }
            @Override public void unregisterServiceOnConnect(Intent intent) throws RemoteException { call(4, intent); }
            @Override public void unregisterBroadcastOnConnect(Intent intent) throws RemoteException { call(5, intent); }
            @Override public void registerActivityOnDisconnect(Intent intent) throws RemoteException { call(6, intent); }
            @Override public void registerServiceOnDisconnect(Intent intent) throws RemoteException { call(7, intent); }
            @Override public void registerBroadcastOnDisconnect(Intent intent) throws RemoteException { call(8, intent); }
            @Override public void unregisterActivityOnDisconnect(Intent intent) throws RemoteException { call(9, intent); }
            @Override public void unregisterServiceOnDisconnect(Intent intent) throws RemoteException { call(10, intent); }
            @Override public void unregisterBroadcastOnDisconnect(Intent intent) throws RemoteException { call(11, intent); }
        }
    }
}
