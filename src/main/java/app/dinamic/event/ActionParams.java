/*
 * Holds the JSON object describing one action, as posted on the event bus.
 */
package app.dinamic.event;

import com.alibaba.fastjson.JSONObject;

public class ActionParams {
    public JSONObject data;
    public ActionParams(JSONObject data) {
        this.data = data;
    }
}
