// Stand-in for the UT analytics SDK (com.alibaba.analytics.core.sync): picks where uploads go and is
// told how each went.
package com.alibaba.analytics.core.sync;

public interface ITnetHostPortStrategy {
    TnetHostPort getTnetHostPort();

    void response(BizResponse bizResponse);
}
