/*
 * Implements NetworkConnection with java.net.HttpURLConnection. openConnection appends the params,
 * encoded by CommonUtil2.toQueryString, to the URL as a query string and opens the connection with
 * 5000 ms timeouts, caching off and input on; the other methods act on that connection. Params
 * must be set before openConnection, and setMethod before setBody, because the body is written
 * straight to the output stream.
 */
package slide.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import slide.util.CommonUtil2;

/**
 * 使用HttpUrlConnection用来进行网络访问。
 */
public class HttpUrlConnection implements NetworkConnection {

    public HttpURLConnection connection;
    /**
     * Read only in openConnection; params set afterwards are not sent.
     */
    public Map<String, String> params;

    @Override
    public void addHeader(String key, String value) {
        connection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public Map<String, List<String>> getHeadFields() {
        // Like getResponseCode and getResponse, this makes HttpURLConnection send the request if
        // connect was not called.
        return connection.getHeaderFields();
    }

    @Override
    public String getResponse() throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = connection.getInputStream();
            outputStream = new ByteArrayOutputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[2048]; // 2K
                int rc = 0;
                while ((rc = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, rc);
                }
            }
            return new String(outputStream.toByteArray(), "UTF-8");
        } finally {
            CommonUtil2.closeQuietly(inputStream);
            CommonUtil2.closeQuietly(outputStream);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public void openConnection(String postUrl) throws IOException {
        // 把请求参数编码拼接到请求url上。
        String queryString = CommonUtil2.toQueryString(params, "UTF-8");
        StringBuilder urlBuilder = new StringBuilder(postUrl);
        // An empty query string leaves the URL unchanged, so no bare '?' is added.
        if (!TextUtils.isEmpty(queryString)) {
            urlBuilder.append('?').append(queryString);
        }

        URL url = new URL(urlBuilder.toString());
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // Caching is off so each request reaches the server.
        connection.setUseCaches(false);
        connection.setDoInput(true);
    }

    @Override
    public void setBody(byte[] body) throws IOException {
        // getOutputStream fails unless doOutput is true, which setMethod sets only for POST; the
        // stream is closed once the body is written.
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.flush();
        CommonUtil2.closeQuietly(out);
    }

    @Override
    public void setMethod(String method) throws ProtocolException {
        // An empty or null method keeps the HttpURLConnection default, GET.
        if (!TextUtils.isEmpty(method)) {
            connection.setRequestMethod(method);
            if ("POST".equalsIgnoreCase(method)) {
                connection.setDoOutput(true);
            }
        }
    }

    @Override
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
