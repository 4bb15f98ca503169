package com.alibaba.wireless.lst.turbox.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a turbox template or component gets its data: an mtop API with its version and params,
 * and expressions applied in order to the response data. Templates describe it as a map with
 * "api", "version", "params" and "expressions".
 */
public class DataSource {

    public String api;
    public String version = "1.0";
    public Map<String, Object> params = new HashMap<String, Object>();
    public List<String> expressions = new ArrayList<String>();

    /** Reads a template's dataSource map; null for no map. */
    @SuppressWarnings("unchecked")
    public static DataSource create(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        DataSource source = new DataSource();
        Object api = map.get("api");
        if (api != null) {
            source.api = api.toString();
        }
        Object version = map.get("version");
        if (version != null) {
            source.version = version.toString();
        }
        Object params = map.get("params");
        if (params instanceof Map) {
            source.putParams((Map<String, Object>) params);
        }
        Object expressions = map.get("expressions");
        if (expressions instanceof List) {
            for (Object exp : (List<Object>) expressions) {
                if (exp != null) {
                    source.addExpression(exp.toString());
                }
            }
        }
        return source;
    }

    /** A copy whose params and expressions can change without touching the original. */
    public static DataSource create(DataSource other) {
        if (other == null) {
            return null;
        }
        DataSource source = new DataSource();
        source.api = other.api;
        source.version = other.version;
        source.params.putAll(other.params);
        source.expressions.addAll(other.expressions);
        return source;
    }

    public DataSource api(String api) {
        this.api = api;
        return this;
    }

    public DataSource putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public DataSource putParams(Map<String, Object> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public Object removeParam(String key) {
        return params.remove(key);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public DataSource addExpression(String expression) {
        expressions.add(expression);
        return this;
    }

    public List<String> getExpressions() {
        return expressions;
    }

    /** The request object the net layer sends: API name and version, params as the payload. */
    public Object toApi() {
        ApiRequest request = new ApiRequest();
        request.API_NAME = api;
        request.VERSION = version;
        request.putAll(params);
        return request;
    }

    public static class ApiRequest extends HashMap<String, Object> {
        public String API_NAME;
        public String VERSION;
    }
}
