/*
 * Rewrites a url that names its flutter page only under ng_flutterpath so it uses flutter_path,
 * dispatches it again through NavRouter and ends the current pass; other urls pass through with 0.
 */
package app.router.interceptor2;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.NavRouter;
import app.nav.router.Interceptor2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 打开flutter div的url，必须包含flutter_path字段,
 * 如果只有ng_flutterpath字段,替换为flutter_path后重新分发
 * </p>
 */
public class FlutterPathInterceptor implements Interceptor2 {

    private static List<String> blackList = new ArrayList<>();


    @Override
    public int intercept(RoutingModel req) {
        try {
            Map<String, String> map = req.queryParams();
            // The rewrite happens only when the old key is present and the new one is absent, so
            // the rewritten url cannot match again.
            boolean match = map != null && map.containsKey("ng_flutterpath") && !map.containsKey("flutter_path");
            if (match) {
                String text = "ng_flutterpath";
                // String.replace changes every occurrence of the text anywhere in the url, keys
                // and values alike.
                String replacedFlutterPath = req.uri.replace(text, "flutter_path");
                req.uri(replacedFlutterPath);
                req.redirectTimes++;
                NavRouter.getInstance(req.getContext()).dispatch(req);
                return -1;
            }
        } catch (Exception e) {
            // A failure also ends this pass, the same as a redispatch.
            return -1;
        }
        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel req) {
        int result = intercept(req);
        if (result == 1 || result == -1) {
            return null;
        }
        return req;
    }
}
