/*
 * Exposes share, shareTo and shareImage to web pages: it passes parsed JSON to a share handler
 * with request code 8007 and reports the outcome when that code comes back. execute parses params,
 * requires a handler and stores the callback. It then forwards the raw object (shareTo),
 * dispatches by type (share), or wraps a url into an image share (shareImage). onActivityResult
 * uses the stored callback, sends a share tracking event and replies success or error. On success
 * with an intent, it also fires wvShareClickEvent carrying the platform.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.EventNotifier;
import app.bridge.JsonUtils2;
import app.bridge.TrackUtils;

import java.util.HashMap;

public class SharePlugin extends BaseWvPlugin {
    public static final String METHOD_SHARE = "share";
    public static final String METHOD_SHARE_TO = "shareTo";
    public static final String METHOD_SHARE_IMAGE = "shareImage";
    public static final String SHARE_TYPE_IMAGE = "image";
    public static final String SHARE_TYPE_TEXT = "text";
    public static final String SHARE_TYPE_WEB_PAGE = "linkCard";
    public static final String SHARE_TYPE_TAO = "tao";

    /**
     * Set by each execute that gets past the parse and handler checks; onActivityResult replies to
     * whichever callback was stored last and does nothing while it is null.
     */
    public WVCallBackContext callBackContext;
    @Override
    public boolean execute(String s, final String params, WVCallBackContext wvCallBackContext) {
        // Params that do not parse to an object, and actions not matched below, return false so
        // the call counts as unhandled.
        JSONObject o = JsonUtils2.parseObject(params);
        if(o == null){
            return false;
        }
        EventNotifier shareHandler = getShareHandler(wvCallBackContext);
        if (shareHandler == null) {
            return false;
        }
        this.callBackContext = wvCallBackContext;
        switch (s){
            case METHOD_SHARE:
                share(getContext(wvCallBackContext), shareHandler, o, 8007);
                return true;
            case METHOD_SHARE_TO:
                shareTo(getContext(wvCallBackContext),shareHandler,o,8007);
                return true;
            case METHOD_SHARE_IMAGE:
                // shareImage builds {type:image, data:{image:<url>}} so that share can route it;
                // no targets key is set, so targets reaches the handler as null.
                JSONObject target = new JSONObject();
                JSONObject content = new JSONObject();
                content.put("image", o.getString("url"));
                target.put("type", SHARE_TYPE_IMAGE);
                target.put("data", content);
                share(getContext(wvCallBackContext), shareHandler, target, 8007);
                return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The base class sees every result first; only request code 8007 is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 8007:

                if (callBackContext == null) return;
                // Any non-OK code, e.g. RESULT_CANCELED (0), is tracked as ret=error with
                // resultCode "0" and answered with error().
                if (resultCode != Activity.RESULT_OK) {
                    HashMap<String, String> argsTrack = new HashMap<>();
                    argsTrack.put("ret", "error");
                    argsTrack.put("resultCode", String.valueOf(resultCode));
                    TrackUtils.sendEvent("share", argsTrack);
                    callBackContext.error();
                } else {
                    // result ok
                    String platform = "";
                    // Without an intent, platform stays empty and no click event fires, yet the
                    // share is still tracked and answered as success below.
                    if (data != null) {
                        platform = data.getStringExtra("platform");
                        // Null is turned into an empty string so that neither the event payload
                        // nor the tracking map carries null.
                        if (platform == null) {
                            platform = "";
                        }

                        callBackContext.fireEvent("wvShareClickEvent", platform);
                    }

                    HashMap<String, String> argsTrack = new HashMap<>();
                    argsTrack.put("ret", "success");
                    argsTrack.put("platform", platform);
                    argsTrack.put("resultCode", String.valueOf(resultCode));
                    TrackUtils.sendEvent("share", argsTrack);

                    callBackContext.success();
                }

                break;
        }
    }

    /**
     * Forwards the page's object untouched, with no type or data checks, unlike share.
     */
    public void shareTo(Context context, EventNotifier shareHandler, JSONObject target, int requestCode){
        if (shareHandler != null)
            shareHandler.dispatchEvent(context, target, requestCode);
    }

    public void share(Context context, EventNotifier shareHandler,JSONObject target, int requestCode){
        // A missing target or data returns silently; type defaults to empty, which matches no
        // branch, so nothing is dispatched.
        if(target == null) return;
        String type = target.getString("type");
        JSONObject data = target.getJSONObject("data");
        if(data == null) return;
        JSONArray targets = data.getJSONArray("targets");
        if(type == null) type = "";
        // linkCard passes title, description, image and url; any field missing from data is passed
        // as null.
        if(SHARE_TYPE_WEB_PAGE.equals(type)) {
            shareHandler.sendNotification(context,
                    data.getString("title"),
                    data.getString("description"),
                    data.getString("image"),
                    data.getString("url"),
                    targets,
                    requestCode
                    );
        }else if (SHARE_TYPE_TEXT.equals(type)) {
            String text = data.getString("text");
            // text is the only type that rejects an empty payload before dispatch.
            if(TextUtils.isEmpty(text)){
                return;
            }
            shareHandler.sendBatch(context,
                    text,
                    targets,
                    requestCode
                    );
        }else if (SHARE_TYPE_IMAGE.equals(type)) {
            shareHandler.dispatchEventWithArray(context,
                    data.getString("image"),
                    targets,
                    requestCode
                    );
        }else if (SHARE_TYPE_TAO.equals(type)) {
            // tao adds templateId and templateParams to the same fields that linkCard sends.
            shareHandler.sendNotificationDetailed(context,
                    data.getString("title"),
                    data.getString("description"),
                    data.getString("image"),
                    data.getString("url"),
                    data.getString("templateId"),
                    data.getJSONObject("templateParams"),
                    targets,
                    requestCode
                    );
        }

    }
}
