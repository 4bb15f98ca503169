/*
 * Navigates to the URL in the first argument through the navigation service, choosing one of three
 * paths by argument count. With more than two arguments, the rest are also shown as the secondary
 * list, and the third of them is added as an "spm" query parameter. With exactly two, a map second
 * argument becomes query parameters and may trigger a follow-up handler. With one, the URL is
 * opened as given.
 */
package app.dynamicx.events;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.pelrito.template.PelriToInitializer;
import app.service2.Services;
import app.ui.dispatch.MessageDispatcher;

//打开一个url
public class OpenUrlEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        if(args == null || args.length == 0){
            return;
         }
        String url = null;
        // A non-string first argument leaves url null. The three-plus branch then still shows the
        // secondary list, while the other branches do nothing.
        if(args[0] instanceof String) {
            url = (String) args[0];
        }
        if(args.length > 2 ) {
            // argsList covers args[1] onward as a view over the array, so argsList.get(2) is
            // args[3]. Example: {"u", "a", "b", "c"} gives ["a", "b", "c"] and spm=c. With exactly
            // three arguments no spm is added.
            List<Object> argsList = Arrays.asList(args).subList(1, args.length);
            if(url != null) {
                Uri uri = Uri.parse(url);
                if(argsList != null && argsList.size() > 2) {
                    uri = uri.buildUpon().appendQueryParameter("spm", String.valueOf(argsList.get(2))).build();
                }
                // Navigation uses the application context from the initializer rather than the
                // view's context.
                Services.getNavigationService().navigate(PelriToInitializer.getAppContext(), uri);
            }
            if(argsList != null) {
                MessageDispatcher.showSecondary((List) argsList);
            }
        } else if(args.length == 2) {
            if(args[1] instanceof Map && !TextUtils.isEmpty(url)) {
                Map<String ,Object> extArgs = (Map<String, Object>) args[1];
                Uri.Builder builder = Uri.parse(url).buildUpon();
                if(!extArgs.isEmpty()) {
                    Iterator<Map.Entry<String, Object>> iterator = extArgs.entrySet().iterator();
                    while(iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        Object value = entry.getValue();
                        // Nested maps are encoded as JSON text in a single query value. Null
                        // values are skipped and other values use toString.
                        if(value instanceof Map) {
                            builder.appendQueryParameter(entry.getKey(), JSON.toJSONString(value));
                        } else if(value != null) {
                            builder.appendQueryParameter(entry.getKey(), value.toString());
                        }
                    }
                }
                Uri uri = builder.build();
                Services.getNavigationService().navigate(PelriToInitializer.getAppContext(), uri);
                // Only the exact string "true" under "closeAfterNewPage" matches, and not a
                // boolean true. That key has also been appended as a query parameter above.
                if(extArgs != null && "true".equals(extArgs.get("closeAfterNewPage"))) {
                    // The handler registered under this id is called with null arguments after
                    // navigation starts. If no handler is registered, nothing further happens.
                    IDXEventHandler handler = runtimeContext.getEventHandlerWithId(3882981494769417913L);
                    if(handler != null) {
                        handler.handleEvent(dxEvent, null, runtimeContext);
                    }
                }
            }
        } else if(!TextUtils.isEmpty(url)){
            // This branch is reached only with one argument. An empty or null URL does nothing.
            Services.getNavigationService().navigate(PelriToInitializer.getAppContext(), Uri.parse(url));
        }
    }
}
