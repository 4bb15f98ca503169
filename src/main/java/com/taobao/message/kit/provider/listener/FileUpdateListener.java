package com.taobao.message.kit.provider.listener;

import java.util.Map;

/**
 * Progress and result of a file upload.
 */
public interface FileUpdateListener {
    void onProgress(int progress);

    void onFinish(String remoteUrl, Map<String, Object> ext);

    void onError(String code, String msg);
}
