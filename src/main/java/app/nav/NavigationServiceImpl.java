/*
 * Implements the navigation service by forwarding to NavRouter. openUri takes the full navigate
 * path with its filtering, tracking and timing. openUriWithIntent builds its own RouteModel from
 * the uri and non-null extras and dispatches it directly. That skips the not-found filter,
 * tracking, the context switch and the originalUri update. init and lazyInit do nothing.
 */
package app.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.router.RouteModel;
import app.service2.NavigationService;

public class NavigationServiceImpl implements NavigationService {
    @Override
    public void init(Context context, ServiceConfig args) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void openUri(Context context, Uri uri) {
        NavRouter.getInstance(context).navigate(uri);
    }

    @Override
    public void openUriWithIntent(Context context, Uri url, Intent intent) {
        // A null url returns quietly, with no tracking hit.
        if(url == null) {
            return;
        }
        RoutingModel model0 = new RouteModel();
        model0.uri = url.toString();
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                if (intent.getExtras().get(key) == null) {
                    continue;
                }
                model0.extraParam(key, String.valueOf(intent.getExtras().get(key)));
            }
        }
        // getInstance only stores the context on the router. The model itself gets none, so
        // routing falls back to the application context.
        NavRouter.getInstance(context).dispatch(model0);
    }
}
