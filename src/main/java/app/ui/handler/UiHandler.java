package app.ui.handler;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.NavRouter;
import app.nav.router.Interceptor2;

/**
 * Targets start pages and touch views, so a route that arrives off the main thread is dispatched
 * again on it and stops here (-1); on the main thread it passes (0).
 */
public class UiHandler implements Interceptor2 {
    @Override
    public int intercept(final RoutingModel model) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return 0;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NavRouter.getInstance(model.getContext()).dispatch(model);
            }
        });
        return -1;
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
