/*
 * Mutable record for one image upload: local path, resulting url, success flag ret, retry count
 * and completion listener.
 */
package com.alibaba.wireless.lstretailer.profile.feedback.model;

import androidx.annotation.Keep;

import com.alibaba.wireless.lstretailer.util.upload.FileUploader;

@Keep
public class UploadFileWrapper {
    public String url;
    public String path;
    public int retryCount;
    public boolean ret;
    public FileUploader.EmptyListener listener;
}
