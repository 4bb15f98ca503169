package com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * How the ATM host app notifies a third-party app across processes (an AIDL binder): a message
 * notice, a JSON message, and a synchronous ask for the external device info.
 */
public interface INotify extends IInterface {

    void onMassage(RAtmpMsgNotify msg) throws RemoteException;

    void onMessage(String message) throws RemoteException;

    String onRefreshExternalDeviceInfoSync() throws RemoteException;

    abstract class Stub extends Binder implements INotify {
        private static final String DESCRIPTOR = "com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.INotify";
        static final int TRANSACTION_onMassage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRefreshExternalDeviceInfoSync = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INotify asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INotify) {
                return (INotify) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMassage: {
                    data.enforceInterface(DESCRIPTOR);
                    RAtmpMsgNotify msg = data.readInt() != 0 ? RAtmpMsgNotify.CREATOR.createFromParcel(data) : null;
                    onMassage(msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessage:
                    data.enforceInterface(DESCRIPTOR);
                    onMessage(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRefreshExternalDeviceInfoSync: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = onRefreshExternalDeviceInfoSync();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INotify {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMassage(RAtmpMsgNotify msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onMassage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String onRefreshExternalDeviceInfoSync() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onRefreshExternalDeviceInfoSync, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
