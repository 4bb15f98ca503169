/*
 * Implements NetworkConnection on top of DegradableNetwork. openConnection builds a RequestImpl
 * for the URL with a UTF-8 charset, 5000 connect and read timeouts and any stored params;
 * addHeader, setMethod and setBody then fill that request, and connect obtains a Connection from
 * the network. The response methods read status, headers and body from that Connection and return
 * null or 0 before connect has run. setParams must be called before openConnection, and
 * openConnection must run before any method that touches request.
 */
package slide.network;

import android.content.Context;
import android.os.RemoteException;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import slide.util.CommonUtil2;

public class DegradableConnection implements NetworkConnection {

    public Context context;
    public DegradableNetwork network;
    public Connection connection;
    public Request request;
    /**
     * Read only by openConnection; changing it afterwards has no effect on a request already
     * built.
     */
    public Map<String, String> params;

    public DegradableConnection(Context context) {
        this.context = context;
    }

    @Override
    public void addHeader(String key, String value) {
        request.addHeader(key, value);
    }

    @Override
    public void connect() {
        connection = network.getConnection(request, null);
    }

    @Override
    public void disconnect() {
        // A RemoteException from cancel is ignored, so disconnect does not throw.
        try {
            if (connection != null) {
                // 取消请求
                connection.cancel();
            }
        } catch (RemoteException e) {
            // ignored.
        }
    }

    @Override
    public Map<String, List<String>> getHeadFields() {
        if (connection == null) {
            return null;
        }

        // A RemoteException falls through to return null, the same result as not being connected.
        try {
            return connection.getConnHeadFields();
        } catch (RemoteException e) {
            // ignored.
        }
        return null;
    }

    @Override
    public String getResponse() throws IOException {
        if (connection == null) {
            return null;
        }
        ParcelableInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            inputStream = connection.getInputStream();
            // A null stream gives an empty string rather than null.
            if (inputStream != null) {
                byte[] buffer = new byte[2048]; // 2K
                int rc = 0;
                while ((rc = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, rc);
                }
            }
            return new String(outputStream.toByteArray(), "UTF-8");
        } catch (RemoteException e) {
            // RemoteException is wrapped so it fits the IOException this method declares.
            throw new IOException(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (RemoteException e) {
                // ignored.
            }
            CommonUtil2.closeQuietly(outputStream);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        if (connection == null) {
            // 0 stands for no connection yet, because connect has not run.
            return 0;
        }

        try {
            return connection.getStatusCode();
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void openConnection(String postUrl) {
        // A new network and request are made on every call, so reusing this object drops any
        // earlier headers, method and body.
        network = new DegradableNetwork(context);
        request = new RequestImpl(postUrl);

        request.setCharset("UTF-8");
        request.setConnectTimeout(5000);
        request.setReadTimeout(5000);

        // Each entry becomes a StringParam; with null or empty params the request gets none.
        if (params != null && !params.isEmpty()) {
            List<Param> anParams = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                anParams.add(new StringParam(entry.getKey(), entry.getValue()));
            }
            request.setParams(anParams);
        }
    }

    @Override
    public void setBody(byte[] body) {
        request.setBodyEntry(new ByteArrayEntry(body));
    }

    @Override
    public void setMethod(String method) {
        request.setMethod(method);
    }

    @Override
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
