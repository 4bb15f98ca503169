/*
 * Serves as a WindVane JS bridge plugin that handles three page actions: "scanBarcode" and
 * "takePhoto" open a native screen for a result, and "read" asks the photo screen, by local
 * broadcast, for its image URLs. Each execute call overwrites the shared callBackContext and
 * mAction fields. onActivityResult and the broadcast receiver later reply through whichever
 * callback was stored last, so a reply always goes to the most recent call. onDestroy unregisters
 * the receiver left by the last "read".
 */
package com.alibaba.wireless.lst.snapshelf.train.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.train.BarcodeScanActivity;
import com.alibaba.wireless.lst.snapshelf.train.TrainTakePhotoActivity;

import app.bridge.BridgeReply;

public class MeldeNixTrainWvPlugin extends WVApiPlugin {
    public static final String TAG = "MeldeNixTrainWvPlugin";
    public static final int REQUEST_SCAN_BAR = 0x8989;

    public WVCallBackContext callBackContext;
    public String mAction;
    public final static int REQUEST_TAKE_PHOTO = 0x9797;

    public BroadcastReceiver readTakePhotoBroadcastReceiver;
    public final static String REQUEST_TAKE_PHOTO_RESULT = "MeldeNixTrainRequestTakePhotoResult";
    public final static String RESPONSE_TAKE_PHOTO_RESULT = "MeldeNixTrainResponseTakePhotoResult";

    /**
     * Returns the context itself when it is an Activity, otherwise unwraps one level through
     * getBaseContext; a context that is not a ContextWrapper gives null.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return (Activity) ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * The action and callback are saved in fields before dispatch because replies arrive later,
     * outside this call; true means the action was handled, false lets WindVane treat it as
     * unknown.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        mAction = action;
        callBackContext = callback;

        if (TextUtils.equals(action, "scanBarcode")) {
            Intent intent = new Intent();
            intent.putExtra("scene", "train");
            intent.setClass(callback.getWebview().getContext(), BarcodeScanActivity.class);

            // When no Activity is found the screen is not opened and no reply is ever sent, yet
            // true is still returned.
            Activity activity = getActivityFromView(callback.getWebview().getView());
            if (null != activity) {
                activity.startActivityForResult(intent, REQUEST_SCAN_BAR);
            }
            return true;
        } else if (TextUtils.equals(this.mAction, "takePhoto")) {
            Intent intent = new Intent();
            intent.putExtra("scene", "train");
            // params must be a JSON object string; its "barcode" value is passed to the photo
            // screen unchanged.
            JSONObject param = JSON.parseObject(params);
            intent.putExtra("barcode", param.getString("barcode"));
            intent.setClass(callback.getWebview().getContext(), TrainTakePhotoActivity.class);

            Activity activity = getActivityFromView(callback.getWebview().getView());
            if (null != activity) {
                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
            return true;
        }else if(TextUtils.equals(this.mAction, "read")){
            //发送广播，请求拍照页面返回图片地址
            Intent intent = new Intent();
            intent.setAction(REQUEST_TAKE_PHOTO_RESULT);
            // LocalBroadcastManager.sendBroadcast queues delivery on the main thread, so the
            // receiver registered below in this same call can still get the response.
            LocalBroadcastManager.getInstance(this.callBackContext.getWebview().getContext()).sendBroadcast(intent);
            //注册拍照结果返回的监听器
            if (readTakePhotoBroadcastReceiver != null) {
                // Drops the receiver from an earlier "read" so only one listener exists; each call
                // replaces it.
                LocalBroadcastManager.getInstance(this.callBackContext.getWebview().getContext()).unregisterReceiver(readTakePhotoBroadcastReceiver);
            }
            readTakePhotoBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Replies on every response broadcast, passing the "urls" string through
                    // as-is.
                    String urls = intent.getStringExtra("urls");
                    JSONObject result = new JSONObject();
                    result.put("urls",urls);
                    BridgeReply.replySuccessJson(callBackContext,result);
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RESPONSE_TAKE_PHOTO_RESULT);
            LocalBroadcastManager.getInstance(this.callBackContext.getWebview().getContext()).registerReceiver(readTakePhotoBroadcastReceiver,intentFilter);
            return true;
        }

        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful scan replies with the barcode extra; any other result code still replies
        // success, but with an empty object, so the page tells a cancel by the missing barcode.
        if (requestCode == REQUEST_SCAN_BAR) {
            if (resultCode == Activity.RESULT_OK) {
                String barcode = data.getStringExtra("barcode");
                JSONObject result = new JSONObject();
                result.put("barcode", barcode);
                BridgeReply.replySuccessJson(callBackContext, result);
            } else {
                BridgeReply.replySuccessJson(callBackContext, new JSONObject());
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // Both outcomes are sent as success replies; only the "message" value ("success" or
            // "cancel") tells them apart.
            if (resultCode == Activity.RESULT_OK) {
                JSONObject result = new JSONObject();
                result.put("message", "success");

                BridgeReply.replySuccessJson(callBackContext, result);
            } else {
                JSONObject result = new JSONObject();
                result.put("message", "cancel");
                BridgeReply.replySuccessJson(callBackContext, result);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(readTakePhotoBroadcastReceiver != null){
            //解除广播
            LocalBroadcastManager.getInstance(this.callBackContext.getWebview().getContext()).unregisterReceiver(readTakePhotoBroadcastReceiver);
        }
    }
}
