package app.services.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Sends an MTOP request; the params carry the API version under "VERSION" and the POST flag under
 * "USE_POST", and the answer comes back through the callback.
 */
public interface MtopService {

    void request(String api, JSONObject params, MtopCallback callback, Context context);
}
