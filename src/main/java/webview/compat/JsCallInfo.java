/*
 * Extends WVCallMethodContext with the page url and flattens a call into a map with the same
 * method and param keys that JsBridge tracks, plus url. For example, object "a" with method "b"
 * gives method "a.b".
 */
package webview.compat;

import android.taobao.windvane.jsbridge.WVCallMethodContext;

import java.util.HashMap;
import java.util.Map;

public class JsCallInfo extends WVCallMethodContext {

    public String url;

    public Map<String, String> toMap(){
        Map<String, String> map = new HashMap<>();
        map.put("method", String.format("%s.%s", objectName, methodName));
        map.put("param",  params);
        map.put("url",    url);
        return map;
    }
}
