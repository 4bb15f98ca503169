/*
 * When routing reaches the payment-success page, this interceptor schedules ASOModule's prompt 300
 * ms later on the Android main thread. It leaves the route itself as it is.
 */
package app.routing;

import com.alibaba.lst.business.aso.ASOModule;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.router.Interceptor2;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 拦截支付成功页面
 */
public class PaymentSuccessInterceptor implements Interceptor2 {

    /**
     * Routing stops when intercept returns -1 or 1. Since intercept always returns 0, the model always
     * passes through.
     */
    @Override
    public RoutingModel call(RoutingModel routingModel) {
        int ret = intercept(routingModel);
        if (ret == -1 || ret == 1) {
            return null;
        }

        return routingModel;
    }

    @Override
    public int intercept(RoutingModel routingModel) {
        String url = routingModel.uri;
        // Matching is a prefix test on the raw URI string, so query parameters after the page path
        // still match. A null uri is skipped.
        if (url != null && url.startsWith("https://m.shop.example/payment-success.html")) {
            // Each match creates its own main-thread worker. The prompt runs after the delay,
            // whatever happens to the route.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    ASOModule.getInstance().showPrompt();
                }
            }, 300, TimeUnit.MILLISECONDS);
        }
        return 0;
    }
}
