package com.alibaba.poplayer.norm;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.trigger.HuDongPopRequest;

/**
 * What the host app gives the pop layer: the user check a popup config may ask for before it shows.
 */
public interface IFaceAdapter {
    void sendUserCheckRequest(String api, JSONObject checkParams, HuDongPopRequest item, IUserCheckRequestListener listener);
}
