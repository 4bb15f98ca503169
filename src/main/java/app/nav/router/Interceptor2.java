/*
 * Per-model hook for RouteRegistry.routeByTargets: -1 stops routing, 1 skips later interceptors,
 * other values continue.
 */
package app.nav.router;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.interceptor.ModelInterceptor;

public interface Interceptor2 extends ModelInterceptor {
    int intercept(RoutingModel model);
}
