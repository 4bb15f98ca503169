/*
 * Redirects two kinds of chat URIs. A contact-partner page URI, while the static chatTargetId is
 * set, is replaced by navigation to the chat page with that targetId, gated on the user's level. A
 * chat page URI with a targetId is rewritten into a message-scheme URI with default query values
 * and started as an intent limited to this package. Both cases consume the route with -1; anything
 * else returns 0, so call() hands the model on.
 */
package d.c.f.j0.c.intercept;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.account.UserManager;
import app.service3.ServiceManager;
import app.nav.NavRouter;
import app.nav.router.Interceptor2;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.user.UserInfo;

public class ImChatInterceptor implements Interceptor2 {

    /**
     * It is static and mutable, so any caller can set it; the contact-partner redirect only
     * happens while it is non-empty.
     */
    public static String chatTargetId;

    @Override
    public int intercept(RoutingModel model) {
        if (model != null && null != model.uri) {
            if (model.uri.startsWith("https://h5.shop.example/app/lst-app/refund-rating/pages/imContactPartner") && !TextUtils.isEmpty(chatTargetId)) {
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                if (userManager != null) {
                    UserInfo userInfo = userManager.getUserInfo();
                    // Missing user info, or a level other than S4 or S9, consumes the route
                    // without navigating. If no UserManager service exists, the check is skipped
                    // and navigation proceeds.
                    if (userInfo == null || !("S4".equals(userInfo.level) || "S9".equals(userInfo.level))) {
                        return -1;
                    }
                }
                Uri.Builder builder = Uri.parse("https://chat.wholesale.example/n/im/dynamic/chat.html?entityType=U&datasourceType=im_cc&bizType=10013").buildUpon();
                builder.appendQueryParameter("targetId", chatTargetId);
                NavRouter.getInstance(model.getContext()).navigate(builder.build());
                return -1;
            }
            if (model.uri.startsWith("https://chat.wholesale.example/n/im/dynamic/chat.html")) {
                Uri uri = Uri.parse(model.uri);
                if (TextUtils.isEmpty(uri.getQueryParameter("targetId"))) {
                    // A chat URI without a targetId is left for later interceptors.
                    return 0;
                } else {
                    String bizType = uri.getQueryParameter("bizType");
                    String entityType = uri.getQueryParameter("entityType");
                    String targetType = uri.getQueryParameter("targetType");
                    Uri.Builder builder = uri.buildUpon();
                    builder.scheme("message").authority("short.example").path("n/im/dynamic/chat.html");
                    builder.appendQueryParameter("datasourceType", "im_cc");
                    // Each value falls back to a default when absent; for example, a URI without
                    // bizType gets 10013. buildUpon keeps the original query, so these parameters
                    // are appended after it.
                    builder.appendQueryParameter("bizType", TextUtils.isEmpty(bizType) ? "10013" : bizType);
                    builder.appendQueryParameter("entityType", TextUtils.isEmpty(entityType) ? "U" : entityType);
                    builder.appendQueryParameter("targetType", TextUtils.isEmpty(targetType) ? "3" : targetType);
                    Intent intent = new Intent();
                    intent.setPackage(model.getContext().getPackageName());
                    intent.setData(builder.build());
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    if (!(model.getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    model.getContext().startActivity(intent);
                    return -1;
                }
            }
        }
        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel routingModel) {
        int result = intercept(routingModel);
        if (result == -1 || result == 1) {
            return null;
        }
        return routingModel;
    }
}
