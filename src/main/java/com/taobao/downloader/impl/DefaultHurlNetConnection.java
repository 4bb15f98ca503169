/*
 * Implements INetConnection on top of HttpURLConnection. openConnection() creates and configures
 * the connection; headers and an optional body are set next, then connect() is called and the
 * response is read in chunks through read(). openConnection() must run first, since every method
 * but disconnect() uses the connection field without a null check. The response stream opens on
 * the first read(), inside a buffer sized by BufferConfig, and disconnect() closes it and the
 * connection.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.core.BufferConfig;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.LoaderUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHurlNetConnection implements INetConnection {
    public HttpURLConnection connection;
    public InputStream responseStream;

    @Override
    public void openConnection(String method, String url, int connTimeout, int readTimeout, boolean isRedirect) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Caching is turned off so each request goes to the server.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setConnectTimeout(connTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(isRedirect);
    }

    @Override
    public void disconnect() {
        if (responseStream != null) {
            // Close failures are ignored so that disconnect() still reaches
            // connection.disconnect().
            try {
                responseStream.close();
            } catch (Throwable ex) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }


    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }


    @Override
    public int read(byte[] readArray) throws IOException {
        if (responseStream == null) {
            InputStream inputStream = connection.getInputStream();
            if (inputStream != null) {
                responseStream = new BufferedInputStream(inputStream, BufferConfig.bufferSize);
            } else {
                throw new IOException("getInputStream is null");
            }
        }
        // Returns the byte count read, or -1 at end of stream, as InputStream.read does.
        return responseStream.read(readArray);
    }


    @Override
    public void setBody(String contentType, byte[] body) throws IOException {
        if (!TextUtils.isEmpty(contentType))
            connection.addRequestProperty("Content-Type", contentType);
        if (body != null && body.length > 0) {
            // Output must be enabled before getOutputStream(), which also connects, so every
            // request property has to be added before a non-empty body is set.
            connection.setDoOutput(true);
            DataOutputStream dataOutStream = new DataOutputStream(connection.getOutputStream());
            dataOutStream.write(body);
            dataOutStream.flush();
            LoaderUtil.close(dataOutStream);
        }
    }
}
