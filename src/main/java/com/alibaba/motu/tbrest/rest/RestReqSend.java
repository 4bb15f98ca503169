package com.alibaba.motu.tbrest.rest;

import com.alibaba.motu.tbrest.data.RestData;
import com.alibaba.motu.tbrest.data.RestDataQueue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends rest reports: those held back in the cache queue go out, oldest first, when the APM asks;
 * each is posted as is to its url. A report that fails is dropped.
 */
public class RestReqSend {

    public static final RestDataQueue<RestData> cacheQueue = new RestDataQueue<>(50);

    public static void sendAllCacheData() {
        while (true) {
            RestData data;
            synchronized (cacheQueue) {
                data = cacheQueue.poll();
            }
            if (data == null) {
                return;
            }
            send(data);
        }
    }

    public static boolean send(RestData data) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(data.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(data.getPackRequest());
            out.close();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
