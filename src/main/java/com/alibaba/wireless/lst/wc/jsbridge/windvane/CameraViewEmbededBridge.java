/*
 * Links a native barcode scanner to the page through LocalBroadcastManager. The Barcode action
 * switches scanning on or off, broadcasting the flag as lst.scan.enable.action, and sets the
 * repeat window mDuration. The receiver registered in initialize listens for
 * lst.scan.barcode.result.action and, while mScanable is true, fires CameraCaptureBarcode on the
 * WebView with the code. mScanable and mDuration are the state shared between execute and the
 * receiver.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.bridge.JsonUtils2;
import app.log.Logger2;
import app.tracking2.PageTracker;

import java.util.HashMap;
import java.util.Map;

public class CameraViewEmbededBridge extends WVApiPlugin {

    public static final String TAG = "CameraViewEmbededBridge";

    /**
     * Starts as true, so barcodes are delivered before the page sends any Barcode action.
     */
    public boolean mScanable = true;

    /**
     * Window in milliseconds within which a repeat of the same barcode is dropped.
     */
    public int mDuration = 300;

    public BroadcastReceiver mBroadcastReceiver;

    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {
        if (TextUtils.equals("Barcode", s)) {
            JSONObject object = JsonUtils2.parseObject(s1);
            if (object == null) {
                return false;
            }

            try {
                // Only a non-empty action changes the flag: "start" enables scanning and any other
                // value disables it. A missing action keeps the current state.
                if (!TextUtils.isEmpty(object.getString("action"))) {
                    mScanable = TextUtils.equals("start", object.getString("action"));
                }
            } catch (JSONException e) {
                mScanable = true;
            } finally {
                // The finally block broadcasts the resulting flag even when reading the action
                // failed, provided a WebView is attached.
                Intent scanAction = new Intent();
                scanAction.setAction("lst.scan.enable.action");
                scanAction.putExtra("enable", mScanable);
                if (wvCallBackContext.getWebview() != null) {
                    Logger2.info(TAG, "process Scanable Action:" + mScanable);
                    LocalBroadcastManager.getInstance(wvCallBackContext.getWebview().getContext()).sendBroadcast(scanAction);
                }
            }

            // someValueWait overrides the window; a value that cannot be read as an integer resets
            // it to 300.
            if (!TextUtils.isEmpty(object.getString("someValueWait"))) {
                try {
                    mDuration = object.getInteger("someValueWait");
                } catch (JSONException e) {
                    mDuration = 300;
                }
            }
            // The page gets no callback for this action; only a null params object makes execute
            // return false.
            return true;
        }
        return false;
    }

    @Override
    public void initialize(Context context, final IWVWebView iwvWebView) {
        super.initialize(context, iwvWebView);
        Logger2.info(TAG, "initialize");
        mBroadcastReceiver = new BroadcastReceiver() {
            // Per-receiver memory of the last barcode and last delivery time, used to drop
            // repeats.
            public long lastFireTime = 0;
            public String lastBarcode;

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.info(TAG, "onReceive");
                if (intent != null && mScanable) {
                    String barcode = intent.getStringExtra("barcode");
                    // A barcode is dropped only when it is the same code and also inside the
                    // window. With mDuration 300, the same code arriving 100 ms after the last
                    // delivery is ignored, while at 350 ms it fires again; a different code fires
                    // at once.
                    if (System.currentTimeMillis() - lastFireTime < mDuration && TextUtils.equals(lastBarcode, barcode)) {
                        return;
                    }
                    lastBarcode = barcode;
                    Map<String, String> resultData = new HashMap<String, String>();
                    resultData.put("result", barcode);
                    WVResult result = new WVResult();
                    result.setResult(WVResult.SUCCESS);
                    result.setData(new org.json.JSONObject(resultData));
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CameraViewEmbededBridge");
                    hitBuilder.setControlName("fireBarcodeEvent");
                    hitBuilder.putProperty("barcode", barcode);
                    hitBuilder.send2();
                    iwvWebView.fireEvent("CameraCaptureBarcode", result.toJsonString());
                    Logger2.info("CameraView", "Barcode:" + barcode);
                    // The window restarts from each delivered barcode; dropped repeats do not
                    // extend it.
                    lastFireTime = System.currentTimeMillis();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lst.scan.barcode.result.action");
        // Registered on each initialize; onDestroy unregisters it when both mContext and the
        // receiver are set.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mContext && null != mBroadcastReceiver) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        }
    }

}
