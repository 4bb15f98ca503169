package slide.network;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange as slide's requests drive it: setParams, openConnection, then setMethod,
 * addHeader or setBody, then connect and read the response.
 */
public interface NetworkConnection {
    void setParams(Map<String, String> params);

    void openConnection(String postUrl) throws IOException;

    void setMethod(String method) throws ProtocolException;

    void addHeader(String key, String value);

    void setBody(byte[] body) throws IOException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    Map<String, List<String>> getHeadFields();

    String getResponse() throws IOException;

    void disconnect();
}
