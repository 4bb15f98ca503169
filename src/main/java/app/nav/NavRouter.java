/*
 * Keeps one shared router whose context is replaced by every getInstance call, and turns a Uri
 * plus optional Intent extras into a RouteModel that is handed to RouteRegistry.routeWithDegrade.
 * navigate filters one fixed not-found page, logs and tracks the request as a "Nav" hit and times
 * the whole dispatch with AppMonitor begin/end. It then delegates to navigateWithIntent with an
 * empty Intent. Afterwards it sets the stored context to null, so a held reference used without
 * calling getInstance again carries no context. navigateWithIntentCode records the uri in
 * RouteRegistry.originalUri, copies extras as strings and dispatches.
 */
package app.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.log.Logger2;
import app.nav.router.RouteModel;
import app.nav.router.RouteRegistry;
import app.tracking2.PageTracker;
import app.util3.AppContext;

public class NavRouter {
    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    public static NavRouter instance;

    /**
     * Source context for the next navigation; overwritten by getInstance and cleared at the end of
     * navigate.
     */
    public Context context;

    public NavRouter(Context context) {
        init();
    }

    public final void init() {
    }

    /**
     * A null context falls back to the application. The context is reassigned even when the
     * instance already exists, so the most recent caller's context is the one used.
     */
    public static NavRouter getInstance(Context context) {
        if (context == null) {
            context = AppContext.getApplication();
        }
        if (instance == null) {
            instance = new NavRouter(context);
        }
        instance.context = context;
        return instance;
    }

    public void navigate(final Uri uri) {
        // Matching uris return before any logging, tracking or timing, so they leave no trace.
        if (uri.toString().contains("http://h5.m.market.example/wingdev/notfound.html")) {
            return;
        }
        String url = String.valueOf(uri);
        Logger2.logMessage(NavRouter.class, "uri : " + url);
        AppMonitor.Stat.begin("Nav_To", "Nav", "totalTime");
        PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
        hit.setControlName("start");
        hit.putProperty("url", String.valueOf(uri));
        hit.send2();
        navigateWithIntent(uri, new Intent());
        AppMonitor.Stat.end("Nav_To", "Nav", "totalTime");
        // Clears the context on the shared instance rather than only on this reference.
        instance.context = null;
    }

    /**
     * Skips the model building below; forwardWithCode parses query parameters itself and also
     * updates RouteRegistry.currentUri.
     */
    public void navigateForResult(final Uri uri, int requestCode) {
        RouteRegistry.forwardWithCode(context, uri.toString(), requestCode);
    }

    public void navigateWithIntent(final Uri uri, final Intent intent) {
        // -1 means no result is requested; RouteRegistry.routeByUri only diverts to target
        // matching for codes above zero.
        navigateWithIntentCode(uri, intent, -1);
    }

    public void navigateWithIntentCode(final Uri uri, final Intent intent, final int requestCode) {
        final RouteModel model = new RouteModel();
        String url = model.uri = uri.toString();
        Trigger trigger = OnlineSwitch.trigger("nav_router_context_attach");
        trigger.action(new Provider() {
            @Override
            public Object handle() {
                // The context is attached only when the switch runs this action. Otherwise the
                // model keeps no context, and the routing methods fall back to the application
                // context.
                model.sourceContext(NavRouter.this.context);
                return null;
            }
        });
        trigger.execute();
        model.requestCode(requestCode);
        RouteRegistry.originalUri = url;
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                // Skipped because String.valueOf would turn a null value into the text "null".
                if (intent.getExtras().get(key) == null) {
                    continue;
                }
                model.extraParam(key, String.valueOf(intent.getExtras().get(key)));
            }
        }
        dispatch(model);
    }

    public void dispatch(RoutingModel model) {
        RouteRegistry.routeWithDegrade(model);
    }
}
