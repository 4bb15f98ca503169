// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.WVResult): the answer of a
// bridge call: a "ret" code plus data, as JSON.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final String NO_PERMISSION = "HY_NO_PERMISSION";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String CLOSED = "HY_CLOSED";
    public static final String RET = "ret";

    private String ret;
    private JSONObject data = new JSONObject();

    public WVResult() {
        this(FAIL);
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    public void setSuccess() {
        ret = SUCCESS;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(ret);
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject getData() {
        return data;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
        }
    }

    public void addData(String key, String value) {
        addData(key, (Object) value);
    }

    public void addData(String key, boolean value) {
        addData(key, (Object) value);
    }

    public void addData(String key, int value) {
        addData(key, (Object) value);
    }

    public void addData(String key, long value) {
        addData(key, (Object) value);
    }

    public void addData(String key, double value) {
        addData(key, (Object) value);
    }

    public Object get(String key, Object defaultValue) {
        Object v = data.opt(key);
        return v == null || v == JSONObject.NULL ? defaultValue : v;
    }

    public String toJsonString() {
        JSONObject out = new JSONObject();
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, data.get(k));
            }
            out.put(RET, ret);
        } catch (JSONException ignored) {
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
