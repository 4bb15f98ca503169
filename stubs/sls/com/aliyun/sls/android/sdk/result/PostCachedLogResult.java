// Stand-in for the Aliyun Log Service (SLS) Android SDK's resend result
// (com.aliyun.sls.android.sdk.result.PostCachedLogResult): the HTTP status the log service answered.
package com.aliyun.sls.android.sdk.result;

public class PostCachedLogResult {
    public int statusCode;
}
