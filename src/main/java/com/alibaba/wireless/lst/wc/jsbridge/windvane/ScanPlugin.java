/*
 * Bridges two web-page calls, maAction and scanQRCode, to a picker flow that first asks for
 * storage and camera permissions and then returns the result to the page as JSON. execute checks
 * the handler and the host activity, then runs a permission task. If permission is granted, the
 * task calls pickImage with request code 8002 or 8003; if it is denied, the page gets
 * NO_PERMISSION. onActivityResult routes those two codes to onGoodsScan or onQRCodeScan, which
 * read Intent.EXTRA_TEXT. Every reply goes through mWVCallBackContext, so execute must have set
 * that field before a result arrives.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import app.bridge.BridgeReply;

/**
 * 扫码能力
 *  method：
 *  <ul><li>scanQRCode 扫二维码</li>
 *      <li>maAction 扫商品条码</li>
 *  </ul>
 */

public class ScanPlugin extends BaseWvPlugin {

    public static final String MA_ACTION = "maAction";
    public static final String SCAN_QR_CODE = "scanQRCode";

    /**
     * Holds the callback of the most recent execute call; the permission-denied runnable and both
     * result handlers reply through it, so a later execute replaces the target of any pending
     * reply.
     */
    public WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(final String action, String params, final WVCallBackContext wvCallBackContext) {
        this.mWVCallBackContext = wvCallBackContext;
        final MediaPicker2 mediaPicker = getBaseHandler(wvCallBackContext);
        // Without a picker handler or host activity the call is reported as not handled, though
        // the callback field has already been replaced above.
        if (mediaPicker == null) {
            return false;
        }

        final Activity activity = getHost(wvCallBackContext);
        if (null == activity) {
            return false;
        }
        switch (action){
            case MA_ACTION:
            case SCAN_QR_CODE:
                // Both actions share one permission request; the inner switch checks action again
                // to pick the request code that onActivityResult later uses to choose the parser.
                PermissionProposer.buildPermissionTask(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA})
                        .setTaskOnPermissionGranted(new Runnable() {
                            @Override
                            public void run() {
                                switch (action){
                                    case MA_ACTION:
                                        mediaPicker.pickImage(activity, 8002);
                                        break;
                                    case SCAN_QR_CODE:
                                        mediaPicker.pickImage(activity, 8003);
                                        break;
                                }
                            }
                        })
                        .setTaskOnPermissionDenied(new Runnable() {
                            @Override
                            public void run() {
                                BridgeReply.replyError(mWVCallBackContext, "NO_PERMISSION");
                            }
                        })
                        .execute();
                // True only means the call was accepted; the page's real answer comes later from
                // the denied runnable or from onActivityResult.
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes other than 8002 and 8003 are ignored here, so no reply is sent for them.
        switch (requestCode) {
            case 8003:
                onQRCodeScan(resultCode, data);
                break;
            case 8002:
                onGoodsScan(resultCode, data);
                break;
        }
    }

    private void onGoodsScan(int resultCode, Intent data) {
        // A success reply needs RESULT_OK, a non-null intent and non-empty EXTRA_TEXT; e.g. text
        // "6901234567890" gives {"result":"6901234567890","type":"GoodsBarcode"}, while a
        // cancelled picker falls to the else branch with the same error text.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String jsonText = data.getStringExtra(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(jsonText)) {
                BridgeReply.replyError(mWVCallBackContext, "\u672a\u83b7\u53d6\u5230\u5546\u54c1\u4fe1\u606f,\u8bf7\u91cd\u8bd5");
                return;
            }

            JSONObject resultJson = new JSONObject();
            resultJson.put("result", jsonText);
            resultJson.put("type", "GoodsBarcode");
            BridgeReply.replySuccessJson(mWVCallBackContext, resultJson);
        } else {
            BridgeReply.replyError(mWVCallBackContext, "\u672a\u83b7\u53d6\u5230\u5546\u54c1\u4fe1\u606f,\u8bf7\u91cd\u8bd5");
        }
    }

    private void onQRCodeScan(int resultCode, Intent data) {
        // Same checks as onGoodsScan, but the success JSON carries type QRCode and both error
        // replies use a different text.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String jsonText = data.getStringExtra(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(jsonText)) {
                BridgeReply.replyError(mWVCallBackContext, "\u672a\u83b7\u53d6\u5230\u4fe1\u606f,\u8bf7\u91cd\u8bd5");
                return;
            }

            JSONObject resultJson = new JSONObject();
            resultJson.put("result", jsonText);
            resultJson.put("type", "QRCode");
            BridgeReply.replySuccessJson(mWVCallBackContext, resultJson);
        } else {
            BridgeReply.replyError(mWVCallBackContext, "\u672a\u83b7\u53d6\u5230\u4fe1\u606f,\u8bf7\u91cd\u8bd5");
        }
    }

}
