package com.aliyun.sls.android.sdk.result;

/** Stand-in for the SLS Android SDK's post result (com.aliyun.sls.android.sdk.result). */
public class PostLogResult {
    public int statusCode;

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
