package com.taobao.android.sopatch.download;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.utils.CloseableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads over HTTP on its own thread and writes the body to the file.
 */
public class TBFileDownloader implements FileDownloader {

    @Override
    public void download(final String url, final File file, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callback.onFail();
                        return;
                    }
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    callback.onSuccess(file);
                } catch (Throwable e) {
                    Logger.printThrowable(e);
                    callback.onFail();
                } finally {
                    CloseableUtils.close(in);
                    CloseableUtils.close(out);
                }
            }
        }, "sopatch-download").start();
    }
}
