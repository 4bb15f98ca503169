/*
 * Wraps one fastjson JSONObject; because the field is public and not final, callers can replace
 * it.
 */
package cargo.dx.model;

import com.alibaba.fastjson.JSONObject;

public class JsonHolder {
    public JSONObject json;
    public JsonHolder(JSONObject json) {
        this.json = json;
    }
}
