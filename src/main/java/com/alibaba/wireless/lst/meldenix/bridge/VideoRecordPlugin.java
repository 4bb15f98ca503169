package com.alibaba.wireless.lst.meldenix.bridge;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.video.VideoAndImageRecordActivity;

import app.bridge.BridgeReply;

/**
 * The WindVane plugin registered as "CustomCamera" for the shelf pages: a call opens the video
 * and photo record page (its params go along as "pluginParams") and answers with the uploaded
 * file's url, ossKey and type, or with a cancel message. The code names no action of its own, so
 * the plugin takes the page's call whatever its action.
 */
public class VideoRecordPlugin extends WVApiPlugin {

    public static final int REQUEST_RECORD = 0x7171;

    public WVCallBackContext callBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        this.callBackContext = callBackContext;
        Activity activity = BridgeReply.getActivity(callBackContext.getWebview());
        if (activity == null) {
            BridgeReply.replyError(callBackContext, "no activity");
            return true;
        }
        Intent intent = new Intent(activity, VideoAndImageRecordActivity.class);
        intent.putExtra("pluginParams", params);
        activity.startActivityForResult(intent, REQUEST_RECORD);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD || callBackContext == null) {
            return;
        }
        JSONObject result = new JSONObject();
        if (resultCode == Activity.RESULT_OK && data != null) {
            result.put("url", data.getStringExtra("url"));
            result.put("ossKey", data.getStringExtra("ossKey"));
            result.put("type", data.getStringExtra("type"));
        } else {
            result.put("message", "cancel");
        }
        BridgeReply.replySuccessJson(callBackContext, result);
    }
}
