/*
 * Holds a numeric result code and its JSON payload in public, mutable fields.
 */
package app.sdk;

import com.alibaba.fastjson.JSONObject;

public class ApiResult {

    public int code;
    public JSONObject data;

    public ApiResult(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }
}
