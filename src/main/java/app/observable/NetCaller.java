/*
 * Builds a NetRequest from a model and a result class and starts it asynchronously through the
 * NetService2 from ServiceManager.getOrCreate; the outcome goes only to the callback.
 */
package app.observable;

import com.alibaba.wireless.service.net.NetRequest;

import java.util.HashMap;

import app.service2.NetService2;
import app.service3.ServiceManager;

public class NetCaller {

    public void request(Object model, Class<?> resultClass, NetCallback callback) {
        request(model, resultClass, callback, null);
    }

    public void request(Object model, Class<?> resultClass, NetCallback callback,
                        HashMap<String, String> params) {
        NetService2 service = ServiceManager.getOrCreate(NetService2.class);

        NetRequest request = new NetRequest(model, resultClass);
        // Null params leave the API parameters unset; the three-argument overload always takes
        // this path.
        if (params != null) {
            request.setApiParams(params);

        }
        service.executeAsync(request, callback);
    }

}
