/*
 * Receives the JSON data of a freight pay row when its pay button is tapped.
 */
package cargo.page;

import com.alibaba.fastjson.JSONObject;

public interface PayClickListener {
    void onPayClick(JSONObject data);
}
