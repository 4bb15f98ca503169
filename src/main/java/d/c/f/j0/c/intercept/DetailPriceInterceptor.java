/*
 * Consumes routes to the detail-price-area present URL by posting a PresentMarker event on the top
 * activity's event bus instead of navigating. All other URIs return 0. call() turns a result of -1
 * or 1 into null, which ends routing, and returns the model otherwise.
 */
package d.c.f.j0.c.intercept;

import android.app.Activity;
import android.text.TextUtils;

import app.event2.EventBus2;
import app.nav.router.Interceptor2;
import app.util3.ActivityTracker;

import com.alibaba.wireless.lst.router.model.RoutingModel;

@Deprecated
public class DetailPriceInterceptor implements Interceptor2 {
    @Override
    public RoutingModel call(RoutingModel model) {
        int result = intercept(model);
        if (result == -1 || result == 1) {
            return null;
        }
        return model;
    }

    @Override
    public int intercept(RoutingModel model) {
        if (TextUtils.isEmpty(model.uri)) {
            return -1;
        }
        // Once redirectTimes passes 8 the route is dropped, which bounds how often rewriting
        // interceptors can re-dispatch it.
        if (model.redirectTimes > 8) {
            return -1;
        }
        if (model.uri.startsWith("https://app.wholesale.example/page/detail_price_area_present")) {
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            // With no tracked activity, no event is posted, but the route is still consumed.
            if (activity != null) {
                EventBus2.getInstance(activity).post(PresentMarker.class, new PresentMarker());
            }
            return -1;
        }
        return 0;
    }

    @Deprecated
    public class PresentMarker {
    }
}
