package app.router.interceptor;

import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * 具体到参数级别，参数拦截器
 */
public interface ModelInterceptor extends Interceptor2<RoutingModel, RoutingModel> {
}
