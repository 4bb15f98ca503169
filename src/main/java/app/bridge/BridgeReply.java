package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import app.tracking2.PageTracker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import java.util.Map;

/**
 * Helpers to find the host Activity from WebView contexts and to construct/respond
 * to JSBridge formatted responses.
 */
public class BridgeReply {
    /**
     * Returns the Activity behind the WebView context, unwrapping one ContextWrapper level.
     */
    public static Activity getActivity(IWVWebView webView) {
        if (webView == null) return null;
        Context context = webView.getContext();
        if (context == null) return null;
        // A direct Activity context is returned before any unwrapping.
        if (context instanceof Activity) return (Activity) context;
        // Only one wrapper level is peeled; an Activity nested two wrappers deep yields null.
        if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) return (Activity) context;
        return null;
    }

    /**
     * Success with a plain string 'data'.
     */
    public static void replySuccessText(WVCallBackContext ctx, String data) {
        ctx.success(new JsBridgeResult()
                .setData(data)
                .setSuccess(true)
                .toString());
    }

    /**
     * Success with a JSON object 'data'.
     */
    public static void replySuccessJson(WVCallBackContext ctx, JSONObject json) {
        ctx.success(new JsBridgeResult()
                .setData(json)
                .setSuccess(true)
                .toString());
    }

    /**
     * Success with a JSON object 'data' and also tracks PageTracker once.
     */
    public static void replySuccessWithTracking(WVCallBackContext ctx, JSONObject data) {
        // Built by hand instead of JsBridgeResult so that "ret" and "status" travel with the
        // reply; "success" is the string "true", not a boolean.
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("success", "true");
        json.put("ret", "HY_SUCCESS");
        json.put("status", "SUCCESS");
        // The reply goes out before tracking, so a failure while tracking cannot stop the page
        // from getting its answer.
        ctx.success(json.toJSONString());

        PageTracker.HitBuilder jsBridgeLog = PageTracker.newCustomHit("Page_MMC_WebView");
        jsBridgeLog.setControl("JSBridgeCollection");
        // Requires a non-null webview on ctx; a null one throws after the reply was already sent.
        jsBridgeLog.putProperty("pageUrl", ctx.getWebview().getUrl());
        jsBridgeLog.putProperty("success", "true");
        // data must be non-null here, although a null data would still have been put into the
        // reply.
        jsBridgeLog.putProperty("data", data.toJSONString());
        jsBridgeLog.send2();
    }

    /**
     * Success with a Map<String,?> 'data'.
     */
    public static void replySuccessMap(WVCallBackContext ctx, Map<String, ?> map) {
        ctx.success(new JsBridgeResult()
                .setData(map)
                .setSuccess(true)
                .toString());
    }

    /**
     * Plain error with a simple message.
     */
    public static void replyError(WVCallBackContext ctx, String msg) {
        // The error payload carries only "msg", with no success, ret or status fields.
        WVResult r = new WVResult();
        r.addData("msg", msg);
        ctx.error(r);
    }

    /**
     * Failure with JSON payload and tracks a PageTracker once.
     */
    public static void replyFailureWithTracking(WVCallBackContext ctx, JSONObject data) {
        // Mirrors replySuccessWithTracking with "false", "HY_FAILED" and "FAILED", sent through
        // error instead of success.
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("success", "false");
        json.put("ret", "HY_FAILED");
        json.put("status", "FAILED");
        ctx.error(json.toJSONString());

        PageTracker.HitBuilder jsBridgeLog = PageTracker.newCustomHit("Page_MMC_WebView");
        jsBridgeLog.setControl("JSBridgeCollection");
        jsBridgeLog.putProperty("pageUrl", ctx.getWebview().getUrl());
        jsBridgeLog.putProperty("success", "false");
        // The payload is logged as "errorInfo" rather than "data"; a null data throws here after
        // the error reply was sent.
        jsBridgeLog.putProperty("errorInfo", data.toJSONString());
        jsBridgeLog.send2();
    }
}
