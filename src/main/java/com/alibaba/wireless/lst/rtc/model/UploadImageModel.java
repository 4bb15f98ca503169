/*
 * Holds the object key and URL of a stored image, plus an integer upload progress.
 */
package com.alibaba.wireless.lst.rtc.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class UploadImageModel {
    public OssModel ossModel;
    public int progress;

    @Pojo
    public static class OssModel {
        public String ossObjectKey;
        public String url;
    }
}
