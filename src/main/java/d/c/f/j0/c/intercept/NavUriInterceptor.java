/*
 * Rewrites URIs that match a NavUri rule from RouteRegistry.navUris and dispatches them again
 * through NavRouter. The rule's uri is a regex whose capture groups become v5nav_N template
 * variables, rendered into the rule's component name. Query parameters of the original and the new
 * URI are merged into the model before the rewritten URI is re-dispatched with redirectTimes
 * incremented. A matched URI is consumed with -1; an unmatched one returns 0.
 */
package d.c.f.j0.c.intercept;

import android.net.Uri;
import android.text.TextUtils;

import app.nav.NavRouter;
import app.nav.router.Interceptor2;
import app.nav.router.RouteRegistry;
import d.c.f.j0.c.match.NavUriMatcher;
import d.c.f.j0.c.match.UrlMatcher;
import app.mobile.core.nav.template.TemplateRenderer;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.model.NavUri;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavUriInterceptor implements Interceptor2 {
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
        // Together with the increment before dispatch, this limit stops a target that matches a
        // rule again from being rewritten without end.
        if (model.redirectTimes > 8) {
            return -1;
        }
        NavUri navUri = resolveNavUri(model.uri, RouteRegistry.navUris);
        if (navUri != null) {
            Map<String, String> map = new HashMap<>();
            Pattern pattern = Pattern.compile(navUri.getUri());
            Matcher matcher = pattern.matcher(model.uri);
            // Each find() overwrites the same keys, so the groups of the last match win. For
            // example, groups (\w+)/(\d+) matched on shop/7 give v5nav_1=shop and v5nav_2=7.
            while (matcher.find()) {
                for (int i = 1, end = matcher.groupCount(); i <= end; ++i) {
                    map.put("v5nav_" + i, matcher.group(i));
                }
            }

            Uri uri = Uri.parse(model.uri);
            if (!map.isEmpty()) {
                model.uri = new TemplateRenderer(map).render(navUri.getComponentName());
            } else {
                model.uri = navUri.getComponentName();
            }
            Uri nextUri = Uri.parse(model.uri);
            // Query merging only happens for targets with a scheme; a relative target is
            // dispatched as rendered.
            if (nextUri.getScheme() != null) {
                Uri.Builder builder = nextUri.buildUpon();
                if (uri.getQueryParameterNames() != null) {
                    for (String key : uri.getQueryParameterNames()) {
                        model.queryParams().put(key, uri.getQueryParameter(key));
                    }
                }
                // The target's own parameters are put after the original's, so on a duplicate key
                // the target's value wins in queryParams.
                if (nextUri.getQueryParameterNames() != null) {
                    for (String key : nextUri.getQueryParameterNames()) {
                        model.queryParams().put(key, nextUri.getQueryParameter(key));
                    }
                }

                for (Map.Entry<String, String> entry : model.queryParams().entrySet()) {
                    // Keys the target already has are not appended again, so only the original's
                    // or the model's other parameters are added.
                    if (nextUri.getQueryParameter(entry.getKey()) == null) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                model.uri = builder.toString();
            }
            model.redirectTimes++;
            NavRouter.getInstance(model.getContext()).dispatch(model);
            return -1;
        }
        return 0;
    }

    public NavUri resolveNavUri(String url, Map<String, NavUri> navUris) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Rules are only looked up for URIs that parseUrlStatus accepts (http, https or
        // wireless1688 scheme, with a target). The map it returns always holds urlStatus.
        Map<String, Object> map = UrlMatcher.parseUrlStatus(uri);
        boolean urlStatus = (Boolean) map.get("urlStatus");
        if (urlStatus) {
            Uri target = (Uri) map.get("urlTarget");
            if (target != null) {
                return NavUriMatcher.findNavUri(url, navUris);
            }
        }
        return null;
    }
}
