/*
 * Decodes a JSON envelope into the target type, using its "module" field when present and the
 * whole object otherwise. The errorCode and result fields decide between success, failure and
 * not-applicable.
 */
package network.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.ighw.apicenter.ResponseException;

import java.lang.reflect.Type;

public class JsonModuleConverter<T> implements ResultConverter<T, JSONObject> {
    /**
     * When true, objects with neither errorCode nor result are still decoded instead of returning
     * null.
     */
    public boolean allowRaw;

    public JsonModuleConverter(boolean allowRaw) {
        this.allowRaw = allowRaw;
    }

    @Override
    public T convert(Type type, JSONObject obj) throws ResponseException {
        if (obj.containsKey("errorCode") || obj.containsKey("result")) {
            String code = obj.getString("errorCode");
            String result = obj.getString("result");
            // Success when errorCode is "0" or result is "success" in any case. For example,
            // {"errorCode":"0","module":{"id":1}} is parsed from {"id":1}.
            if ("0".equals(code) || "success".equalsIgnoreCase(result)) {
                String raw = obj.toJSONString();
                Object module = obj.get("module");
                return JSON.parseObject(module != null ? module.toString() : raw, type);
            } else {
                // For example, {"result":"fail"} throws with a null code and result "fail".
                throw new ResponseException(code, result);
            }
        } else {
            if (allowRaw) {
                String raw = obj.toJSONString();
                Object module = obj.get("module");
                return JSON.parseObject(module != null ? module.toString() : raw, type);
            } else {
                // Null lets a surrounding chain try the next converter.
                return null;
            }
        }
    }
}
