package com.taobao.android.sopatch.download;

import java.io.File;

/**
 * Downloads a file to a place on the device.
 */
public interface FileDownloader {

    interface Callback {
        void onSuccess(File file);

        void onFail();
    }

    void download(String url, File file, Callback callback);
}
