// Stand-in for the Aliyun Log Service (SLS) Android SDK's resend request
// (com.aliyun.sls.android.sdk.request.PostCachedLogRequest): a cached log group's JSON for one project's log store.
package com.aliyun.sls.android.sdk.request;

public class PostCachedLogRequest {
    public String mProject;
    public String mLogStoreName;
    public String mJsonString;

    public PostCachedLogRequest(String project, String logStoreName, String jsonString) {
        this.mProject = project;
        this.mLogStoreName = logStoreName;
        this.mJsonString = jsonString;
    }
}
