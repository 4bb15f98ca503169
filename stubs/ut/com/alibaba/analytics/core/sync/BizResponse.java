// Stand-in for the UT analytics SDK (com.alibaba.analytics.core.sync): the answer to an upload.
package com.alibaba.analytics.core.sync;

public class BizResponse {
    public int errCode;
    public long rt;

    public boolean isSuccess() {
        return errCode == 0;
    }
}
