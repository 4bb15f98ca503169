/*
 * Gives web pages two calls through the WindVane JS bridge: encode turns a JSON share description
 * into a password via TaoPasswordGenerate, and decode resolves password text via
 * TaoPasswordController. Both SDK calls answer through listeners, so the page gets its reply on
 * the WVCallBackContext inside them. The reply is either success, carrying a data object and a
 * success flag, or error. Each successful result is also sent as a custom analytics hit through
 * track before the page is answered.
 */
package com.alibaba.wireless.lst.tao.password;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPResult;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.get.TaoPasswordController;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;
import com.taobao.taopassword.type.TPAction;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LingPasswordPlugin extends WVApiPlugin {

    /**
     * These strings are matched against the action name that a page passes to execute.
     */
    public static final String encodePasswordActionName = "encode";
    public static final String decodePasswordActionName = "decode";

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callBackContext) {
        boolean handle = false;
        // Any other action returns false without touching the callback.
        switch (action) {
            case encodePasswordActionName:
                generateTaoPwd(params, callBackContext);
                handle = true;
                break;
            case decodePasswordActionName:
                decodePassword(params, callBackContext);
                handle = true;
                break;
            default:
                break;
        }
        return handle;
    }

    private void decodePassword(String params, final WVCallBackContext callBackContext) {
        TaoPasswordItem item = new TaoPasswordItem();
        // The whole params string is the text to check; unlike encode, it is not parsed as JSON
        // here.
        item.text = params;
        TaoPasswordLifeCircleListener listener = new TaoPasswordLifeCircleListener() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void onCheckFinish(String result) {
                String msg = "check finish:" + result;
            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestFinish(TPResult result) {
                // Only a TPCommonResult is answered with success; null or any other result type
                // gives an error.
                if (result != null && result instanceof TPCommonResult) {
                    try {
                        String password = result.password;
                        if (!TextUtils.isEmpty(password)) {
                            // The greedy group keeps everything between the first and last ￥. So
                            // ￥AbC￥ gives AbC, ￥a￥b￥ gives a￥b, and text without such a pair stays
                            // whole. The password is only tracked and is not returned to the page.
                            Pattern p = Pattern.compile("￥(.*)￥");
                            Matcher m = p.matcher(password);
                            if (m != null && m.find()) {
                                password = m.group(1);
                            }
                        }
                        String url = result.url;
                        String bizId = result.bizId;
                        Map<String, String> param = new HashMap<>();
                        param.put("password", password);
                        param.put("url", url);
                        param.put("bizId", bizId);
                        //统计
                        track(decodePasswordActionName, param);

                        // The page receives bizId, url, picUrl and text under data; a
                        // JSONException from any put is answered with error.
                        JSONObject json = new JSONObject();
                        json.put("bizId", bizId);
                        json.put("url", url);

                        if (result instanceof TPCommonResult) {
                            String picUrl = ((TPCommonResult) result).picUrl;
                            String text = ((TPCommonResult) result).text;
                            json.put("picUrl", picUrl);
                            json.put("text", text);
                        }
                        WVResult r = new WVResult();
                        r.addData("data", json);
                        r.addData("success", "true");
                        callBackContext.success(r);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBackContext.error();
                    }
                } else {
                    callBackContext.error();
                }
            }

            @Override
            public void onRequestCancel() {

            }
        };

        try {
            // Any exception from starting the lookup is caught here and printed.
            TaoPasswordController.instance().getTaoPassword(mContext, item, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成淘口令 并复制
     *
     * @param params TPShareContent的json串
     */
    private void generateTaoPwd(String params, final WVCallBackContext callbackContext) {
        // When params parse to null, the caller receives an error callback.
        TPShareContent tpShareContent = JSON.parseObject(params, TPShareContent.class);
        if (tpShareContent == null) {
            callbackContext.error();
            return;
        }

        try {
            //执行淘口令SDK接口调用
            TaoPasswordGenerate.instance().generateTaoPassword(mContext, tpShareContent, TPAction.COPY, new TPShareListener() {
                @Override
                public void didPasswordRequestFinished(TPShareHandler tpShareHandler, TPOutputData tpOutputData) {
                    // A null output or an empty passwordKey is reported to the caller as an
                    // error.
                    if (tpOutputData != null) {
                        if (!TextUtils.isEmpty(tpOutputData.passwordKey)) {
                            try {
                                //获取taoPassword:string
                                String password = TextUtils.isEmpty(tpOutputData.passwordKey) ? "" :
                                        tpOutputData.passwordKey.replaceAll("￥", "");
                                // A missing inputContent makes url, bizId and picUrl empty strings
                                // rather than null.
                                String url = tpOutputData.inputContent == null ? "" : tpOutputData.inputContent.url;
                                String bizId = tpOutputData.inputContent == null ? "" : tpOutputData.inputContent.bizId;
                                String picUrl = tpOutputData.inputContent == null ? "" : tpOutputData.inputContent.picUrl;
                                //统计
                                Map<String, String> param = new HashMap<>();
                                param.put("password", password);
                                param.put("url", url);
                                param.put("bizId", bizId);
                                track(encodePasswordActionName, param);

                                WVResult result = new WVResult();

                                JSONObject data = new JSONObject();
                                // The page gets the SDK's passwordText, not the stripped key that
                                // was tracked.
                                data.put("taopassword", tpOutputData.passwordText);

                                result.addData("data", data);
                                result.addData("success", "true");
                                // Besides the success string in data, setSuccess marks the
                                // WVResult itself as successful.
                                result.setSuccess();

                                callbackContext.success(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callbackContext.error();
                            }

                        } else {
                            callbackContext.error();
                        }
                    } else {
                        callbackContext.error();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error();
        }
    }

    private void track(String actionName, Map<String, String> params) {
        // The action name becomes the event name, and every hit is filed under the page
        // taopassword_bridge. The map becomes the hit's properties when non-null, and the hit is
        // sent through the default tracker.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(actionName);
        builder.setEventPage("taopassword_bridge");
        if (params != null) {
            builder.setProperties(params);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
