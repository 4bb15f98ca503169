package app.nav.router.intercept;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.interceptor.ModelInterceptor;

import java.util.Map;

/**
 * Last model step of Router: query params are copied into extras, as RouteRegistry does before
 * its targets run, so a target that reads extras sees them on either path.
 */
public class CommonInterceptor implements ModelInterceptor {
    @Override
    public RoutingModel call(RoutingModel model) {
        for (Map.Entry<String, String> entry : model.queryParams().entrySet()) {
            model.extraParam(entry.getKey(), entry.getValue());
        }
        return model;
    }
}
