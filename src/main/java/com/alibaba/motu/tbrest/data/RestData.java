/*
 * Holds one packed upload: the app key, the target URL, how many records were packed, and the
 * packed bytes. The fields are final, and the byte array is kept as passed, not copied.
 */
package com.alibaba.motu.tbrest.data;

/**
 * 数据打包存储类
 *
 */

public class RestData {
    //AppKey应用标记
    public final String appKey;
    //url业务标记
    public final String url;
    //数据包中数据包换数量
    public final int count;
    //数据包的数据
    public final byte[] packRequest;

    public RestData(String appKey, String url, int count, byte[] data) {
        this.appKey = appKey;
        this.url = url;
        this.count = count;
        packRequest = data;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getCount() {
        return count;
    }

    public byte[] getPackRequest() {
        return packRequest;
    }

    public String getUrl() {
        return url;
    }
}
