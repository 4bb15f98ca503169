/*
 * Mutable holder pairing a JSON object with a text string. Both public fields start as null.
 */
package dx.event.data;

import com.alibaba.fastjson.JSONObject;

public class DataSourceHolder {
    public JSONObject json;
    public String text;
}
