/*
 * Claims any url carrying a flutter page marker and opens it as a FlutterBoost page. getMatchRule
 * decides by plain substring tests on the raw url. run then parses the url, picks the page name
 * through getFlutterPath, and builds an argument map from the original url, that page name, the
 * model's query parameters and each query parameter copied flat. It opens the page through
 * FlutterBoost and sends one custom tracking hit, tagged either as a navigation or as an error.
 */
package app.router.interceptor2;

import android.net.Uri;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import app.router.callback.RuleFilter;
import app.tracking2.PageTracker;
import app.nav.router.NavTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 将带有flutter_path等标记的url分发到flutter页面
 */
public class FlutterNavInterceptor implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRule() {
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        // These are substring tests, so a marker inside another parameter's value
                        // also matches; a url matched only by the path or flag marker may carry no
                        // flutter path, and flutterPath below is then null.
                        return url.contains("flutter_path=") || url.contains("/ft/page") || url.contains("un_flutter=true");
                    }
                })
                .build();
    }

    @Override
    public Void run(RoutingModel req) {
        try {
            // Any exception from parsing through opening lands in the catch, which only sends an
            // error hit; the method returns null either way.
            Uri uri = Uri.parse(req.uri);
            String flutterPath = getFlutterPath(uri);
            Map<String, Object> param = new HashMap<>();
            param.put("_f_origin_url", req.uri);
            param.put("url", flutterPath);
            param.put("params", req.queryParams());
            // Flat copies are written after the fixed keys, so a query parameter named url, params
            // or _f_origin_url overwrites them; for a repeated key getQueryParameter gives only
            // the first value.
            Set<String> paramSet = uri.getQueryParameterNames();
            for (String key : paramSet) {
                param.put(key, uri.getQueryParameter(key));
            }
            
            FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
            builder.pageName(flutterPath);
            builder.arguments(param);
            builder.requestCode(req.getRequestCode());
            FlutterBoostRouteOptions navRequest = builder.build();
            
            FlutterBoost.instance().open(navRequest);

            // This hit is sent only after open returns without throwing.
            PageTracker.HitBuilder builder1 = PageTracker.newCustomHit("lst_flutter");
            builder1.setControlName("nav");
            builder1.putProperty("url", req.uri);
            builder1.send2();
        } catch (Exception e) {
            PageTracker.HitBuilder builder1 = PageTracker.newCustomHit("lst_flutter");
            builder1.setControlName("nav_error");
            builder1.putProperty("url", req.uri);
            builder1.send2();
        }
        return null;
    }

    public final String getFlutterPath(Uri uri) {
        // The double-underscore key wins when both are present; e.g.
        // ?__flutter_path__=a&flutter_path=b yields a, and neither key yields null.
        String path = uri.getQueryParameter("__flutter_path__");
        if (path == null) {
            path = uri.getQueryParameter("flutter_path");
        }
        return path;
    }
}
