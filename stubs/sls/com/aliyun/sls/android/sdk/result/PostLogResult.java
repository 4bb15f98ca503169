// Stand-in for the Aliyun Log Service (SLS) Android SDK's post result
// (com.aliyun.sls.android.sdk.result.PostLogResult): the HTTP status the log service answered.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
    public int statusCode;

    public PostLogResult() {
    }

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
