/*
 * Callback that receives a NetResult through onResult, declared as a Service2 subtype.
 */
package app.observable;

import com.alibaba.wireless.service.net.NetResult;

import app.service3.Service2;

public interface ResultCallback extends Service2{
    void onResult(NetResult netResult);
}
