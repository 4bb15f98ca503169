/*
 * Told when an interceptor returns null, receiving the original uri or model.
 */
package app.router.interceptor;

import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * 处理拦截器链执行中的错误
 */
public interface ChainErrorListener {
    void onUriError(String uri, Interceptor2 interceptor);
    void onModelError(RoutingModel model, Interceptor2 interceptor);
}
