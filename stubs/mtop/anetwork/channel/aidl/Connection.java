// Stand-in for anetwork.channel.aidl.Connection (Alibaba ANet network library): a sent request read
// as status, headers and a body stream.
package anetwork.channel.aidl;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface Connection {
    int getStatusCode() throws RemoteException;

    Map<String, List<String>> getConnHeadFields() throws RemoteException;

    ParcelableInputStream getInputStream() throws RemoteException;

    String getDesc() throws RemoteException;

    void cancel() throws RemoteException;
}
