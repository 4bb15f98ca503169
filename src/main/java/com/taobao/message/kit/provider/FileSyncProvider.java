package com.taobao.message.kit.provider;

import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.Map;

/**
 * Uploads local files (images, videos) and downloads remote ones for the messaging kit.
 */
public interface FileSyncProvider {

    enum FileUploadType {
        UPLOAD_TYPE_IMAGE,
        UPLOAD_TYPE_VIDEO,
        UPLOAD_TYPE_IMAGE_AND_VIDEO
    }

    void uploadFile(FileUploadType fileUploadType, String localPath, FileUpdateListener listener,
                    Map<String, Object> extMap, String identifier);

    void downloadFile(String remoteUrl, String localPath, FileDownloadListener listener, Map<String, Object> extMap);
}
