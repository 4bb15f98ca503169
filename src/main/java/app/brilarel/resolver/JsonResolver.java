/*
 * Reads values from JSON: fastjson and org.json objects by key and arrays by index. When the name
 * is "toJSON", it parses a String into a fastjson value, so a path such as payload.toJSON.id can
 * read inside JSON text.
 */
package app.brilarel.resolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResolver extends ReflectionResolver {
    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        // A String is only claimed for the name toJSON; any other name on a String is left to
        // later resolvers.
        return target instanceof com.alibaba.fastjson.JSON ||
            target instanceof JSONObject ||
            target instanceof JSONArray ||
            ((target instanceof String) && "toJSON".equals(name));
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {
        if (target instanceof com.alibaba.fastjson.JSONObject) {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject)target;
            return jsonObject.get(name);
        }

        if (target instanceof com.alibaba.fastjson.JSONArray) {
            com.alibaba.fastjson.JSONArray array = (com.alibaba.fastjson.JSONArray) target;
            // A non-numeric index throws NumberFormatException out of this resolver.
            int index = Integer.parseInt(name);
            return array.get(index);
        }

        if (target instanceof String && "toJSON".equals(name)) {
            return com.alibaba.fastjson.JSON.parse((String)target);
        }

        // A missing key or index makes org.json throw JSONException. That exception is swallowed,
        // so the lookup falls through to reflection.
        if (target instanceof JSONObject) {
            try {
                return ((JSONObject) target).get(name);
            } catch (JSONException e) {}
        }

        if (target instanceof JSONArray) {
            int idx = Integer.parseInt(name);
            try {
                return ((JSONArray) target).get(idx);
            } catch (JSONException e) {
            }
        }

        return super.resolve(target, clazz, name);
    }
}
