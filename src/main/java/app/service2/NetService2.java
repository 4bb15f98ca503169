package app.service2;

import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.observable.NetCallback;
import app.service3.Service2;

public interface NetService2 extends Service2 {

    // methods
    NetResult execute(NetRequest request);

    /** The same as execute: callers name it send. */
    default NetResult send(NetRequest request) {
        return execute(request);
    }

    NetResult executeByUrl(String url);

    /** The same as executeByUrl: callers name it request. */
    default NetResult request(String url) {
        return executeByUrl(url);
    }

    void executeAsync(NetRequest request, NetCallback callback);


    <T> T getService(Class<T> ofClass);

    /** The same as getService: callers name it create. */
    default <T> T create(Class<T> ofClass) {
        return getService(ofClass);
    }

    /** The same as getService: callers name it getApi, request or createRequest. */
    default <T> T getApi(Class<T> ofClass) {
        return getService(ofClass);
    }

    default <T> T request(Class<T> ofClass) {
        return getService(ofClass);
    }

    default <T> T createRequest(Class<T> ofClass) {
        return getService(ofClass);
    }

    default <T> T api(Class<T> ofClass) {
        return getService(ofClass);
    }

    default <T> T createApi(Class<T> ofClass) {
        return getService(ofClass);
    }


}
