package app.services.mtop;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of an MtopService request: success with the data, or failure with the server's error
 * fields (errCode, errDescription) when there are any.
 */
public interface MtopCallback {

    void onResult(boolean success, JSONObject data);
}
