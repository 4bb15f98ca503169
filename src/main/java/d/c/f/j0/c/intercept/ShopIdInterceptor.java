/*
 * While PrefetchManager reports deep mix enabled, attaches the pick-up station shop id to routes.
 * Routes to the two veggies hosts continue with bcShopId added to both the URI and the model's
 * query map. Coudan page URLs are replaced by a fixed flutter page URL that carries the shop id
 * and every original query parameter, opened through Router and consumed with -1. Everything else
 * returns 0.
 */
package d.c.f.j0.c.intercept;

import android.net.Uri;
import android.text.TextUtils;

import app.util2.CollectionUtils;
import app.router.Router;
import app.nav.router.Interceptor2;
import app.prefetch.PickUpStationTask;
import app.prefetch.PrefetchManager;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.Map;
import java.util.Set;

public class ShopIdInterceptor implements Interceptor2 {
    @Override
    public int intercept(RoutingModel model) {
        if (PrefetchManager.getInstance().isDeepMixEnabled() && !TextUtils.isEmpty(model.uri)) {
            String originUrl = model.uri;
            Uri originUri = Uri.parse(originUrl);
            String host = originUri.getHost();
            if ("veggies.pre.shop.example".equals(host) || "veggies.mobile.shop.example".equals(host)) {
                String shopId = PickUpStationTask.getInstance().getShopId();
                Uri.Builder builder = originUri.buildUpon();
                builder.appendQueryParameter("bcShopId", shopId);
                model.uri = builder.build().toString();
                Map<String, String> queries = model.queryParams();
                if (queries != null) {
                    // The map gets an empty string in place of a null shop id.
                    queries.put("bcShopId", shopId == null ? "" : shopId);
                }
            } else if (originUrl.contains("pages.wholesale.example/mmc-ice3-app/lst-mg-trade/coudan") ||
                    originUrl.contains("pages.wholesale.example/coudan.html")) {
                String shopId = PickUpStationTask.getInstance().getShopId();
                // The shop id is concatenated into the text unencoded, while the original
                // parameters below go through the builder and are encoded.
                String newUrl = "https://pages.wholesale.example/ft/page?flutter_path=syntax&__syntax_bundleId__=lst&__syntax_widgetName__=BCCoudanPage" +
                        "&isTuan=false" +
                        "&shopId=" + shopId;
                Uri.Builder builder = Uri.parse(newUrl).buildUpon();
                Set<String> queryNames = originUri.getQueryParameterNames();
                if (!CollectionUtils.isEmptyCollection(queryNames)) {
                    // Original parameters are appended after the fixed ones, so a key such as
                    // shopId in the original URL appears twice.
                    for (String key : queryNames) {
                        builder.appendQueryParameter(key, originUri.getQueryParameter(key));
                    }
                }
                String newRedirectUrl = builder.toString();
                Router.getInstance().openUri(model.getContext(), newRedirectUrl);
                return -1;
            }
        }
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
