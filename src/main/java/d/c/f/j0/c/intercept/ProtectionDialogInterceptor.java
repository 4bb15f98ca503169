/*
 * Intercepts one content-host page URI that carries an intercept query parameter and shows a
 * protection dialog through the float-layer route instead of loading the page. The dialog data
 * comes from the in-memory DiskCache2 entry lst_detail_protections, a JSON object whose key named
 * by intercept holds an array. If the parameter, the cache entry or that key is missing, the URI
 * passes on with 0.
 */
package d.c.f.j0.c.intercept;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.core.DiskCache2;
import app.nav.router.Interceptor2;
import app.service2.Services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public class ProtectionDialogInterceptor implements Interceptor2 {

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
        if (model.redirectTimes > 8) {
            return -1;
        }
        Uri uri = Uri.parse(model.uri);
        if (uri != null && "content.wholesale.example".equals(uri.getHost()) && "/lst-rw/79dd/28abf00d.html".equals(uri.getPath())) {
            String intercept = uri.getQueryParameter("intercept");
            if (!TextUtils.isEmpty(intercept)) {
                DiskCache2 diskCache2 = DiskCache2.getInstance();
                String resultStr = diskCache2.getFromMemory("lst_detail_protections");
                if (!TextUtils.isEmpty(resultStr)) {
                    // For example, intercept=a with a cached {"a":[...]} yields the array's JSON
                    // text. That text is parsed again and wrapped as
                    // {"protectionDialogList":[...]} for the dialog.
                    String protections = JSON.parseObject(resultStr).getString(intercept);
                    if (!TextUtils.isEmpty(protections)) {
                        JSONObject realPersonJsonObject = new JSONObject();
                        realPersonJsonObject.put("protectionDialogList", JSON.parseArray(protections));
                        showProtectionDialog(JSON.toJSONString(realPersonJsonObject));
                        return -1;
                    }
                }
            }
        }
        return 0;
    }

    public final void showProtectionDialog(String json) {
        Intent intent = new Intent();
        // tx_id and json are the only extras the float-layer route receives; the intent carries a
        // new-task and a no-animation flag.
        intent.putExtra("tx_id", "lst_detail_protections_dialog");
        intent.putExtra("json", json);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Services.getNavigationService().navigate(null, Uri.parse("router://lst_float_layer"), intent);
    }
}
