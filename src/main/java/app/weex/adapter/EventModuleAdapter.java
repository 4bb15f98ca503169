/*
 * Passes Weex "open URL" requests to the app router. The request goes through only when the URL is
 * non-empty and a web request handler is registered. Otherwise it is dropped without notice.
 */
package app.weex.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;

import app.nav.NavRouter;
import app.navigation.WebPluginRegistry;

public class EventModuleAdapter implements IEventModuleAdapter {
    @Override
    public void openURL(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (WebPluginRegistry.getInstance().getRequestHandler() != null) {
                NavRouter.getInstance(context).navigate(Uri.parse(url));
            }
        }
    }
}
