/*
 * Single-method callback through which asynchronous network requests hand back their NetResult.
 */
package app.observable;

import com.alibaba.wireless.service.net.NetResult;

public interface NetCallback {
    void onResult(NetResult netResult);
}
