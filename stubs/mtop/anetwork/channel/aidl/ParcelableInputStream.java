// Stand-in for anetwork.channel.aidl.ParcelableInputStream (Alibaba ANet network library): the body
// stream of a Connection.
package anetwork.channel.aidl;

import android.os.RemoteException;

public interface ParcelableInputStream {
    int available() throws RemoteException;

    int read(byte[] buffer) throws RemoteException;

    int length() throws RemoteException;

    void close() throws RemoteException;
}
