// Stand-in for the SLS SDK's post result (monitor's copy of the SDK): the HTTP status answered.
package com.taobao.taobao.message.monitor.upload.sls.result;

public class PostLogResult {
    private final int statusCode;

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
