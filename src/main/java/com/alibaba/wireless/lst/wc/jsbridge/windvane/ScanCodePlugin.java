/*
 * Starts a code scan for the page once the storage and camera permissions are granted, then
 * replies with the scanned text when the host activity delivers the result. execute stores the
 * callback context and asks the MediaPicker2 handler to launch the scan with request code 8004 or
 * 8015. onActivityResult maps those codes to onCodeScan or onTempScan, which build the reply.
 * Because the callback is held in a single field, a result is delivered to the most recent execute
 * call.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import app.bridge.BridgeReply;

public class ScanCodePlugin extends BaseWvPlugin {

    public static final String METHOD_SCAN = "scan";
    public static final String METHOD_SCAN_BAR = "barScan";
    public static final String METHOD_SCAN_QR = "qrScan";
    public static final String METHOD_SCAN_BAR_CODE = "scanBarCode";

    /**
     * Shared by execute, the permission-denied path and the result handlers that run later.
     */
    public WVCallBackContext mWVCallBackContext;

    private void checkPermission(Context context, Runnable runnable) {
        // Both permissions are requested together; the runnable runs only when they are granted,
        // and otherwise the page gets NO_PERMISSION.
        PermissionProposer.buildPermissionTask(context, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        }).setTaskOnPermissionGranted(runnable).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                BridgeReply.replyError(mWVCallBackContext, "NO_PERMISSION");
            }
        }).execute();
    }

    private void onCodeScan(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The scanned text is read from EXTRA_TEXT; an empty or missing value gets the same
            // error reply as a cancelled scan.
            String result = data.getStringExtra(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(result)) {
                BridgeReply.replyError(mWVCallBackContext, "未获取到信息,请重试");
            } else {
                JSONObject resultData = new JSONObject();
                resultData.put("scanvalue", result);
                // success is stored as the string true, not as a boolean.
                resultData.put("success", "true");
                BridgeReply.replySuccessJson(mWVCallBackContext, resultData);
            }
        } else {
            BridgeReply.replyError(mWVCallBackContext, "未获取到信息,请重试");
        }
    }

    private void onTempScan(int resultCode, Intent data) {
        // A result that is not OK or carries no data produces no reply on this path, unlike
        // onCodeScan.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String type = data.getStringExtra("type");
            String result = data.getStringExtra("result");
            // Both type and result must be non-empty for a success reply.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(result)) {
                BridgeReply.replyError(mWVCallBackContext, "未获取到信息,请重试");
            } else {
                JSONObject resultData = new JSONObject();
                resultData.put("type", type);
                resultData.put("result", result);
                BridgeReply.replySuccessJson(mWVCallBackContext, resultData);
            }
        }
    }

    @Override
    public boolean execute(final String action, String params, WVCallBackContext callbackContext) {
        // Stored before the handler checks, so even a call that returns false replaces the
        // previous context.
        mWVCallBackContext = callbackContext;
        final MediaPicker2 picker = getBaseHandler(callbackContext);
        if (picker == null) {
            return false;
        }
        final Activity activity = getHost(callbackContext);
        if (activity == null) {
            return false;
        }
        switch (action) {
            // scan and scanBarCode share one path using request code 8004, whose result goes to
            // onCodeScan.
            case METHOD_SCAN:
            case METHOD_SCAN_BAR_CODE: {
                checkPermission(activity, new Runnable() {
                    @Override
                    public void run() {
                        picker.pickImage(activity, 8004);
                    }
                });
                return true;
            }
            // qrScan and barScan use request code 8015, whose result is handled by onTempScan.
            case METHOD_SCAN_QR:
            case METHOD_SCAN_BAR: {
                checkPermission(activity, new Runnable() {
                    @Override
                    public void run() {
                        // the requested scan type is passed on with the request code
                        picker.pickFile(activity, action, 8015);
                    }
                });
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so results with other codes trigger no reply here.
        switch (requestCode) {
            case 8004: {
                onCodeScan(resultCode, data);
                break;
            }
            case 8015: {
                onTempScan(resultCode, data);
                break;
            }
        }
    }
}
