package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.HuDongPopRequest;

/**
 * What the host app gives the pop layer: the user check a popup config may ask for before it shows,
 * the web view class of web popups, the app version, navigation, and the hook that turns the app's
 * own routes into pop layer events.
 */
public interface IFaceAdapter {
    void sendUserCheckRequest(String api, JSONObject checkParams, HuDongPopRequest item, IUserCheckRequestListener listener);

    Class getWebViewClass();

    /** True when a check was started (the listener will be told); false when the request needs none. */
    boolean startPopCheckRequest(PopRequest request, IUserCheckRequestListener listener);

    boolean cancelPopCheckRequest(PopRequest request);

    String getCurAppVersion(Context context);

    void navToUrl(Context context, String url);

    void registerNavPreprocessor(Context context, EvneLor evneLor);
}
