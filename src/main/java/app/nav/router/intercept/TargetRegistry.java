package app.nav.router.intercept;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.router.Interceptor2;

/**
 * First step of RouteRegistry's own chain, which has no URI stage: the url is completed as
 * Router's UriPrefixInterceptor completes it, so the targets match the same url on both paths.
 */
public class TargetRegistry implements Interceptor2 {
    @Override
    public int intercept(RoutingModel model) {
        model.uri = new UriPrefixInterceptor().call(model.uri);
        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel model) {
        int result = intercept(model);
        if (result == -1 || result == 1) {
            return null;
        }
        return model;
    }
}
